/*
 * Three possible results of a pairing step: paired, rejected or skipped.
 */
package app.sync;

public enum PairingOutcome {
    PAIRED,
    REJECTED,
    SKIPPED
}
