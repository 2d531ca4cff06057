/*
 * Wraps a receiver block as an unstarted coroutine that delivers its result to completion;
 * resuming it with Unit starts it without dispatcher interception.
 */
package coroutine.continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

fun <R, T> createInterceptedBlockContinuation(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    return block.createCoroutineUnintercepted(
        receiver,
        completion
    )
}
