/*
 * Three outcomes of a check, one of which reports that the store was not ready.
 */
package calnonex;

public enum CheckResult {
    CORRECT,
    WRONG,
    STORE_NOT_READY
}
