/*
 * Three outcomes a retried step can report: done, rejected or retry.
 */
package app.sync;

public enum RetryOutcome {
    DONE,
    REJECTED,
    RETRY
}
