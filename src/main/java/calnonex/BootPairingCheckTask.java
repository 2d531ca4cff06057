package calnonex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.kiosk.PairingRepository;

import id.motions.player.core.BootReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs on the "boot-pairing-check" thread: a paired device starts its foreground service (the
 * activity start may be refused after boot). Always finishes the pending broadcast.
 */
public final class BootPairingCheckTask implements Function0<Unit> {
    private final BootReceiver receiver;
    private final Context context;
    private final BroadcastReceiver.PendingResult pendingResult;

    public BootPairingCheckTask(BootReceiver receiver, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public Unit invoke() {
        try {
            // Blocks while the pairing store opens.
            if (new PairingRepository(context).isPaired()) {
                ContextCompat.startForegroundService(context, ServiceIntents.intentFor(context));
            }
        } catch (Throwable e) {
            Log.w("BootReceiver", "Pemeriksaan pairing saat boot gagal: " + e.getMessage());
        } finally {
            pendingResult.finish();
        }
        return Unit.INSTANCE;
    }
}
