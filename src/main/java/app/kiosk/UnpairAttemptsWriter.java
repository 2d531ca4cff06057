/*
 * Edit callback that stages the attempt count under pending_unpair_attempts, the key that
 * removePendingUnpairToken and resetPending remove together with the pending tokens.
 */
package app.kiosk;

import android.content.SharedPreferences;

import kotlin.Unit;

public final class UnpairAttemptsWriter implements kotlin.jvm.functions.Function1 {
    public final int attempts;

    public UnpairAttemptsWriter(int attempts) {
        this.attempts = attempts;
    }

    @Override
    public final Object invoke(Object obj) {
        ((SharedPreferences.Editor) obj).putInt("pending_unpair_attempts", this.attempts);
        return Unit.INSTANCE;
    }
}
