package diskcache

import kotlin.collections.ArrayDeque as p

import okio.Sink as f0_2
import okio.Source as h0
import okio.FileMetadata as m_2
import okio.FileSystem as n_2
import okio.FileHandle as t_2
import okio.Path as y_2

class ForwardingStorage(val delegate: n_2) : n_2() {
    override fun appendingSink(file: y_2, mustExist: Boolean): f0_2 = delegate.appendingSink(file, mustExist)
    override fun atomicMove(source: y_2, target: y_2) { delegate.atomicMove(source, target) }
    override fun createDirectory(dir: y_2, mustCreate: Boolean) { delegate.createDirectory(dir, mustCreate) }
    override fun delete(path: y_2, mustExist: Boolean) { delegate.delete(path, mustExist) }
    /**
     * The listing is copied first, so v_2.X never changes the delegate's list.
     */
    override fun list(dir: y_2): List<y_2> { val l = delegate.list(dir).toMutableList(); l.sort(); return l }
    /**
     * When c is null, the delegate's metadata is returned unchanged.
     */
    override fun metadataOrNull(path: y_2): m_2? { return delegate.metadataOrNull(path)?.let { m_2(it.isRegularFile, it.isDirectory, it.symlinkTarget ?: return it, it.size, it.createdAtMillis, it.lastModifiedAtMillis, it.lastAccessedAtMillis, it.extras) } }
    override fun openReadOnly(file: y_2): t_2 = delegate.openReadOnly(file)
    /**
     * addFirst while walking up puts the outermost missing directory first. With only a existing,
     * a/b/c/f creates a/b, then a/b/c.
     */
    override fun sink(file: y_2, mustCreate: Boolean): f0_2 { val parent = file.parent; if (parent != null) { val directories = p<y_2>(); var dir: y_2? = parent; while (dir != null && !exists(dir)) { directories.addFirst(dir); dir = dir.parent }; directories.forEach { delegate.createDirectory(it) } }; return delegate.sink(file, mustCreate) }
    override fun source(file: y_2): h0 = delegate.source(file)
    override fun canonicalize(path: y_2): y_2 = delegate.canonicalize(path)
    override fun listOrNull(dir: y_2): List<y_2>? = delegate.listOrNull(dir)?.sorted()
    override fun openReadWrite(file: y_2, mustCreate: Boolean, mustExist: Boolean): t_2 = delegate.openReadWrite(file, mustCreate, mustExist)
    override fun createSymlink(source: y_2, target: y_2) { delegate.createSymlink(source, target) }
    override fun toString(): String = "${ForwardingStorage::class.simpleName}($delegate)"
}
