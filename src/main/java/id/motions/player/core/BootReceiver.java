/*
 * Brings MainActivity to the front when the device finishes booting. After a full boot it also
 * starts BootPairingCheckTask on a named, non-daemon worker thread. After a locked boot it only
 * opens the activity.
 */
package id.motions.player.core;

import calnonex.BootPairingCheckTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import id.motions.player.MainActivity;

import kotlin.concurrent.ThreadsKt;

public final class BootReceiver extends BroadcastReceiver {
    public static void launchMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity. SINGLE_TOP reuses
        // MainActivity when it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Throwable error = null;
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            error = e;
        }
        // A failure to start the activity is only logged, so onReceive continues and still reaches
        // the pairing check.
        if (error != null) {
            Log.w("BootReceiver", "Gagal membuka layar saat boot: " + error.getMessage());
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                Log.i("BootReceiver", "Boot completed \u2014 initializing display engine.");
                launchMainActivity(context);
                // goAsync keeps the broadcast alive after onReceive returns, until the
                // PendingResult is finished. The result is handed to the task on the worker
                // thread.
                BroadcastReceiver.PendingResult result = goAsync();
                Context applicationContext = context.getApplicationContext();
                // The pairing check runs on its own thread and receives the pending broadcast result.
                ThreadsKt.thread(true, false, null, "boot-pairing-check", -1, new BootPairingCheckTask(this, applicationContext, result));
                return;
            }
            if (action.equals("android.intent.action.LOCKED_BOOT_COMPLETED")) {
                Log.i("BootReceiver", "Locked boot completed \u2014 launching MainActivity only.");
                launchMainActivity(context);
            }
        }
    }
}
