/*
 * Sync result for a transport failure with a message. It prints as NetworkError(message=...), the
 * same label NetworkFailure uses, yet the two types never compare equal. Equality and hash follow
 * the message.
 */
package app.sync;

import app.text.StringConcat;

public final class TransportFailure extends SyncResult {
    public final String message;

    public TransportFailure(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof TransportFailure && message.equals(((TransportFailure) other).message);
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
