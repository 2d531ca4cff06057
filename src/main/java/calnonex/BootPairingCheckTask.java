package calnonex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.kiosk.PairingRepository;
import id.motions.player.core.BootReceiver;
import id.motions.player.core.PlayerService;

/**
 * Boot-time check run off the main thread: a paired device starts PlayerService. The pending
 * broadcast is finished in every case.
 */
public final class BootPairingCheckTask implements Runnable {
    public final BootReceiver receiver;
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public BootPairingCheckTask(BootReceiver receiver, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        try {
            if (new PairingRepository(this.context).isPaired()) {
                ContextCompat.startForegroundService(this.context, PlayerService.Companion.intentFor(this.context));
            }
        } catch (Throwable e) {
            Log.w("BootReceiver", "Pemeriksaan pairing saat boot gagal: " + e.getMessage());
        } finally {
            this.pendingResult.finish();
        }
    }
}
