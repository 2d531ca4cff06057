/*
 * Pair result for a successful pairing, holding the device name and printed as
 * Success(deviceName=...). Equality and hash rest only on deviceName, so two successes with the
 * same name are equal.
 */
package app.sync;

import app.text.StringConcat;

public final class SuccessResult extends PairResult {
    public final String deviceName;

    public SuccessResult(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof SuccessResult && deviceName.equals(((SuccessResult) other).deviceName);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.deviceName.hashCode();
    }

    @Override
    public final String toString() {
        return StringConcat.join("Success(deviceName=", this.deviceName, ")");
    }
}
