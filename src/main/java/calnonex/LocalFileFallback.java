package calnonex;

import android.media.MediaPlayer;
import app.ui.display.AudioSourceLoader;
import app.ui.display.TriggerNotifier;
import java.io.File;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Error handler for one playback attempt. It is called with (message, error code) and picks how to
 * recover from the failure.
 */
public final class LocalFileFallback implements Function2 {
    public final AudioController controller;
    public final int index;
    public final TriggerNotifier listener;
    public final boolean retried;
    public final File localFile;
    public final AudioSourceLoader repairLoader;
    public final AudioSourceLoader resolveLoader;
    public final ArrayList candidates;
    public final int volume;
    public final SlotCandidate session;
    public final boolean isFallback;
    public final String source;

    public LocalFileFallback(int index, ArrayList candidates, File localFile, boolean isFallback, TriggerNotifier triggerNotifier, SlotCandidate slotCandidate, String source, boolean retried, AudioController audioController, int volume, AudioSourceLoader resolveLoader, AudioSourceLoader repairLoader) {
        this.index = index;
        this.candidates = candidates;
        this.localFile = localFile;
        this.isFallback = isFallback;
        this.listener = triggerNotifier;
        this.session = slotCandidate;
        this.source = source;
        this.retried = retried;
        this.controller = audioController;
        this.volume = volume;
        this.resolveLoader = resolveLoader;
        this.repairLoader = repairLoader;
    }

    @Override
    public final Object invoke(Object message, Object errorCode) {
        String text = (String) message;
        Integer code = (Integer) errorCode;
        // Throws if the message is null, so a null message never reaches the outcome text.
        text.getClass();
        int size = this.candidates.size();
        boolean hasLocalFile = this.localFile != null;
        // 100 = MediaPlayer.MEDIA_ERROR_SERVER_DIED
        boolean serverDied = code != null && code.intValue() == MediaPlayer.MEDIA_ERROR_SERVER_DIED;
        FallbackDecision fallbackDecision;
        // The same local file is replayed only when the media server died and isFallback is false.
        // Any other failure with a local copy retries from the network. Without a local file, the
        // next candidate is tried.
        if (hasLocalFile && serverDied && !this.isFallback) {
            fallbackDecision = RetrySameLocal.INSTANCE;
        } else if (hasLocalFile) {
            fallbackDecision = RetrySameFromNetwork.INSTANCE;
        } else {
            int nextIndex = this.index + 1;
            if (nextIndex < size) {
                // Example: index 2 in a list of 3 candidates gives nextIndex 3, which is not below 3,
                // so the decision is GiveUp.
                fallbackDecision = new NextCandidate(nextIndex);
            } else {
                fallbackDecision = GiveUp.INSTANCE;
            }
        }
        if (fallbackDecision instanceof RetrySameLocal) {
            this.listener.invoke(new AudioOutcome("fallback", this.session.slot, this.source, this.retried, text.concat(" — mediaserver mati, berkas lokal diulang sekali")));
            // Same index and volume are kept. The last two flags, (false, true), differ from the
            // network retry's (true, false).
            this.controller.play(this.candidates, this.index, this.volume, this.resolveLoader, this.listener, this.repairLoader, false, true);
        } else if (fallbackDecision instanceof RetrySameFromNetwork) {
            // Any error from marking the copy is swallowed, so the network retry still runs.
            try {
                this.repairLoader.invoke(this.session.url);
            } catch (Throwable ignored) {
            }
            this.listener.invoke(new AudioOutcome("fallback", this.session.slot, this.source, this.retried, text.concat(" — salinan lokal ditandai rusak (tidak dihapus, diunduh ulang di latar), coba ulang dari jaringan")));
            // volume is passed unchanged on every retry, so the retry plays at the same volume.
            this.controller.play(this.candidates, this.index, this.volume, this.resolveLoader, this.listener, this.repairLoader, true, false);
        } else if (fallbackDecision instanceof NextCandidate) {
            this.listener.invoke(new AudioOutcome("fallback", this.session.slot, this.source, this.retried, text));
            this.controller.play(this.candidates, ((NextCandidate) fallbackDecision).index, this.volume, this.resolveLoader, this.listener, this.repairLoader, false, false);
        } else {
            // The decision is built only from the four kinds above, so this branch is not reached.
            if (!(fallbackDecision instanceof GiveUp)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            // Nothing more is played here. The state is cleared before "failed" is reported so
            // listeners see playback as stopped.
            AudioController audioController = this.controller;
            audioController.playingState.setValue(Boolean.FALSE);
            audioController.pendingSession = null;
            this.listener.invoke(new AudioOutcome("failed", this.session.slot, this.source, this.retried, text));
        }
        return Unit.INSTANCE;
    }
}
