package calnonex;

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
    public final boolean loop;
    public final File localFile;
    public final AudioSourceLoader onFailure;
    public final AudioSourceLoader onSuccess;
    public final ArrayList playlist;
    public final int position;
    public final SlotCandidate session;
    public final boolean skipLocal;
    public final String tag;

    public LocalFileFallback(int index, ArrayList playlist, File localFile, boolean skipLocal, TriggerNotifier triggerNotifier, SlotCandidate slotCandidate, String tag, boolean loop, AudioController audioController, int position, AudioSourceLoader onSuccess, AudioSourceLoader onFailure) {
        this.index = index;
        this.playlist = playlist;
        this.localFile = localFile;
        this.skipLocal = skipLocal;
        this.listener = triggerNotifier;
        this.session = slotCandidate;
        this.tag = tag;
        this.loop = loop;
        this.controller = audioController;
        this.position = position;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        Integer num = (Integer) obj2;
        // Throws if the message is null, so a null message never reaches the outcome text.
        str.getClass();
        int size = this.playlist.size();
        boolean hasLocalFile = this.localFile != null;
        // 100 = MediaPlayer.MEDIA_ERROR_SERVER_DIED
        boolean serverDied = num != null && num.intValue() == 100;
        FallbackDecision fallbackDecision;
        // The same local file is replayed only when the media server died and skipLocal is false.
        // Any other failure with a local copy retries from the network. Without a local file, the
        // next playlist entry is tried.
        if (hasLocalFile && serverDied && !this.skipLocal) {
            fallbackDecision = RetrySameLocal.INSTANCE;
        } else if (hasLocalFile) {
            fallbackDecision = RetrySameFromNetwork.INSTANCE;
        } else {
            int nextIndex = this.index + 1;
            if (nextIndex < size) {
                // Example: index 2 in a 3-entry playlist gives nextIndex 3, which is not below 3,
                // so the decision is GiveUp.
                fallbackDecision = new NextCandidate(nextIndex);
            } else {
                fallbackDecision = GiveUp.INSTANCE;
            }
        }
        if (fallbackDecision instanceof RetrySameLocal) {
            this.listener.invoke(new AudioOutcome("fallback", this.session.slot, this.tag, this.loop, str.concat(" — mediaserver mati, berkas lokal diulang sekali")));
            // Same index and position are kept. The last two flags, (false, true), differ from the
            // network retry's (true, false).
            this.controller.play(this.playlist, this.index, this.position, this.onSuccess, this.listener, this.onFailure, false, true);
        } else if (fallbackDecision instanceof RetrySameFromNetwork) {
            // Any error from marking the copy is swallowed, so the network retry still runs.
            try {
                this.onFailure.invoke(this.session.url);
            } catch (Throwable ignored) {
            }
            this.listener.invoke(new AudioOutcome("fallback", this.session.slot, this.tag, this.loop, str.concat(" — salinan lokal ditandai rusak (tidak dihapus, diunduh ulang di latar), coba ulang dari jaringan")));
            // position is passed unchanged on every retry, so playback resumes at the same offset.
            this.controller.play(this.playlist, this.index, this.position, this.onSuccess, this.listener, this.onFailure, true, false);
        } else if (fallbackDecision instanceof NextCandidate) {
            this.listener.invoke(new AudioOutcome("fallback", this.session.slot, this.tag, this.loop, str));
            this.controller.play(this.playlist, ((NextCandidate) fallbackDecision).index, this.position, this.onSuccess, this.listener, this.onFailure, false, false);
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
            this.listener.invoke(new AudioOutcome("failed", this.session.slot, this.tag, this.loop, str));
        }
        return Unit.INSTANCE;
    }
}
