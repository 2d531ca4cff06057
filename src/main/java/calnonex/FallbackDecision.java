package calnonex;

/**
 * What LocalFileFallback does after a failed attempt: RetrySameLocal, RetrySameFromNetwork,
 * NextCandidate or GiveUp.
 */
public abstract class FallbackDecision {
}
