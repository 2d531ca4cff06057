package diskcache

import x3.p
import x3.v_2

import z5.f0_2
import z5.h0
import z5.m_2
import z5.n_2
import z5.t_2
import z5.y_2

class ForwardingStorage(val delegate: n_2) : n_2() {
    override fun a(file: y_2): f0_2 = delegate.a(file)
    override fun b(source: y_2, target: y_2) { delegate.b(source, target) }
    override fun c(dir: y_2) { delegate.c(dir) }
    override fun d(path: y_2) { delegate.d(path) }
    /**
     * The listing is copied first, so v_2.X never changes the delegate's list.
     */
    override fun g(dir: y_2): List<y_2> { val l = delegate.g(dir).toMutableList(); v_2.X(l); return l }
    /**
     * When c is null, the delegate's metadata is returned unchanged.
     */
    override fun i(path: y_2): m_2? { return delegate.i(path)?.let { m_2(it.a, it.b, it.c ?: return it, it.d, it.e, it.f, it.g, it.h) } }
    override fun j(file: y_2): t_2 = delegate.j(file)
    /**
     * addFirst while walking up puts the outermost missing directory first. With only a existing,
     * a/b/c/f creates a/b, then a/b/c.
     */
    override fun k(file: y_2): f0_2 { val parent = file.b(); if (parent != null) { val directories = p<y_2>(); var dir: y_2? = parent; while (dir != null && !f(dir)) { directories.addFirst(dir); dir = dir.b() }; directories.forEach { delegate.c(it) } }; return delegate.k(file) }
    override fun l(file: y_2): h0 = delegate.l(file)
    override fun toString(): String = "${ForwardingStorage::class.simpleName}($delegate)"
}
