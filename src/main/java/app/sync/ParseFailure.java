/*
 * Sync result for a parse failure with a message, printed as ParseError(message=...). It extends
 * SyncResult rather than PairResult, and two instances are equal, and hash alike, exactly when
 * their messages match.
 */
package app.sync;

import app.text.StringConcat;

public final class ParseFailure extends SyncResult {
    public final String message;

    public ParseFailure(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof ParseFailure && message.equals(((ParseFailure) other).message);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return StringConcat.join("ParseError(message=", this.message, ")");
    }
}
