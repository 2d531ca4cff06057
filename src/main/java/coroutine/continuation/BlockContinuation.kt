/*
 * Calls a suspending block with its receiver inside the caller's coroutine.
 */
package coroutine.continuation

suspend fun <R, T> runBlockContinuation(
    block: suspend R.() -> T,
    receiver: R
): T {
    return block(receiver)
}
