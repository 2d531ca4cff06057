/*
 * Pair result carrying an error message, printed as ApiError(message=...). Two instances are equal
 * when their messages are equal, and the hash is the message's hash, so equals and hashCode agree.
 */
package app.sync;

import app.text.StringConcat;

public final class ApiFailure extends PairResult {
    public final String message;

    public ApiFailure(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof ApiFailure && message.equals(((ApiFailure) other).message);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return StringConcat.join("ApiError(message=", this.message, ")");
    }
}
