package app.sync

/** Outcome of a full or delta sync: [SyncSuccess], [SyncCached], [SyncUnpaired], [TransportFailure] or [ParseFailure]. */
abstract class SyncResult

/** The server reported no change since the cached sync. */
object SyncCached : SyncResult()

/** The server no longer knows the token (401); the local pairing was cleared. */
object SyncUnpaired : SyncResult()

/** Outcome of pairing with a code: [SuccessResult], [ApiFailure] or [NetworkFailure]. */
abstract class PairResult

/** Outcome of one reclaim attempt. */
sealed class ReclaimOutcome {
    object Accepted : ReclaimOutcome()
    object Rejected : ReclaimOutcome()
    object Retry : ReclaimOutcome()
}

typealias PairingAttemptResult = ReclaimOutcome

/** [ReclaimScheduler] only takes each emission as a sign that connectivity may have changed. */
typealias ConnectivityState = Any?
