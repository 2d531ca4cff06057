/*
 * Reacts to an audio playback error by logging a warning, stopping the controller and passing a
 * "failed" AudioOutcome with source "raw" for eventId to the TriggerNotifier, returning Unit as a
 * Kotlin function.
 */
package calnonex;

import android.util.Log;

import app.ui.display.TriggerNotifier;

public final class AudioErrorHandler implements kotlin.jvm.functions.Function1 {

    public final String audioId;
    public final AudioController controller;
    public final TriggerNotifier callback;
    public final String eventId;




    public AudioErrorHandler(String audioId, AudioController controller, TriggerNotifier callback, String eventId) {
        this.audioId = audioId;
        this.controller = controller;
        this.callback = callback;
        this.eventId = eventId;

    }


    @Override
    public final Object invoke(Object error) {
        // The error arrives as a String; any other type throws ClassCastException here.
        String message = (String) error;

        Log.w("AudioController", "Audio '" + audioId + "' " + message + " \u2014 dihentikan.");
        controller.stop();


        AudioOutcome event = new AudioOutcome("failed", eventId, "raw", false, message);
        callback.invoke(event);
        return kotlin.Unit.INSTANCE;
    }


}
