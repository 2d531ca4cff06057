/*
 * Pair result for a failure carrying a message, printed as NetworkError(message=...). Equality
 * compares only the message, and hashCode returns the message's hash, so equal failures hash
 * alike.
 */
package app.sync;

import app.text.StringConcat;

public final class NetworkFailure extends PairResult {
    public final String message;

    public NetworkFailure(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof NetworkFailure && message.equals(((NetworkFailure) other).message);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return StringConcat.join("NetworkError(message=", this.message, ")");
    }
}
