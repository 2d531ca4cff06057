/*
 * Wraps another okio FileSystem and forwards every call to it, with three changes: directory
 * listings come back sorted, metadata for symlinks is returned as a freshly built FileMetadata
 * with the same fields, and sink first creates any missing parent directories. Callers use it in
 * place of the delegate, and no state is kept apart from that delegate.
 */
package diskcache

import kotlin.collections.ArrayDeque

import okio.Sink
import okio.Source
import okio.FileMetadata
import okio.FileSystem
import okio.FileHandle
import okio.Path

class ForwardingStorage(val delegate: FileSystem) : FileSystem() {
    override fun appendingSink(file: Path, mustExist: Boolean): Sink = delegate.appendingSink(file, mustExist)
    override fun atomicMove(source: Path, target: Path) { delegate.atomicMove(source, target) }
    override fun createDirectory(dir: Path, mustCreate: Boolean) { delegate.createDirectory(dir, mustCreate) }
    override fun delete(path: Path, mustExist: Boolean) { delegate.delete(path, mustExist) }
    /**
     * The listing is copied first, so sorting never changes the delegate's list.
     */
    override fun list(dir: Path): List<Path> { val paths = delegate.list(dir).toMutableList(); paths.sort(); return paths }
    /**
     * When symlinkTarget is null, the delegate's metadata is returned unchanged.
     */
    override fun metadataOrNull(path: Path): FileMetadata? { return delegate.metadataOrNull(path)?.let { FileMetadata(it.isRegularFile, it.isDirectory, it.symlinkTarget ?: return it, it.size, it.createdAtMillis, it.lastModifiedAtMillis, it.lastAccessedAtMillis, it.extras) } }
    override fun openReadOnly(file: Path): FileHandle = delegate.openReadOnly(file)
    /**
     * Missing ancestors are collected from the nearest parent upward with addFirst, so they are
     * created outermost first. For example, writing a/b/c/f when only a exists creates a/b and
     * then a/b/c. A file with no parent skips this step.
     */
    override fun sink(file: Path, mustCreate: Boolean): Sink { val parent = file.parent; if (parent != null) { val directories = ArrayDeque<Path>(); var dir: Path? = parent; while (dir != null && !exists(dir)) { directories.addFirst(dir); dir = dir.parent }; directories.forEach { delegate.createDirectory(it) } }; return delegate.sink(file, mustCreate) }
    override fun source(file: Path): Source = delegate.source(file)
    override fun canonicalize(path: Path): Path = delegate.canonicalize(path)
    /**
     * A null listing from the delegate is returned as null, and anything else comes back as a new
     * sorted list.
     */
    override fun listOrNull(dir: Path): List<Path>? = delegate.listOrNull(dir)?.sorted()
    override fun openReadWrite(file: Path, mustCreate: Boolean, mustExist: Boolean): FileHandle = delegate.openReadWrite(file, mustCreate, mustExist)
    override fun createSymlink(source: Path, target: Path) { delegate.createSymlink(source, target) }
    /**
     * Prints the class name around the delegate's own string, such as "ForwardingStorage(...)".
     */
    override fun toString(): String = "${ForwardingStorage::class.simpleName}($delegate)"
}
