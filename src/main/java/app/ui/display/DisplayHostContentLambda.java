/*
 * Draws MainDisplay from a ReadyState snapshot and the visual settings, passing the
 * AssetCacheManager along as the fifth argument. The background is looked up in the backgrounds
 * map under the key "main", so a missing entry passes null. Unlike the other lambdas here, it
 * reads the incoming changed value and may skip the body entirely.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.assets.AssetCacheManager;
import id.motions.player.data.network.dto.VisualSettingsDto;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DisplayHostContentLambda implements Function2 {
    public final ReadyState state;
    public final VisualSettingsDto visualSettings;
    public final AssetCacheManager onAction;

    public DisplayHostContentLambda(ReadyState state, VisualSettingsDto visualSettings, AssetCacheManager onAction) {
        this.state = state;
        this.visualSettings = visualSettings;
        this.onAction = onAction;
    }


    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Composer _composer = (Composer) composer;
        int changed = ((Integer) changedFlags).intValue();

        // The first argument is false only when the low two bits equal 2 (for example changed 2 or
        // 6), which lets the composer skip. When shouldExecute returns false, skipToGroupEnd keeps
        // the earlier output.
        if (_composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Trace start and end sit behind the same isTraceInProgress check, so they stay paired
            // around the MainDisplay call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1474719237, changed, -1, "com.example.app.ui.display.DisplayHost.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DisplayHost.kt:313)");
            }

            // Layout falls back to "klasik" when none is configured.
            MainDisplayKt.MainDisplay(state.mosqueName, state.schedule, state.nowSecs, visualSettings.logoUrl, onAction, state.isFriday, state.fridayKhutbahStart, state.dutyToday, ((VisualSettingsDto) visualSettings).layout != null ? ((VisualSettingsDto) visualSettings).layout : "klasik", (String) ((VisualSettingsDto) visualSettings).backgrounds.get("main"), null, state.tomorrowSchedule, state.timezoneLabel, state.dateLabel, state.hijriLabel, _composer, 64, 64);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else _composer.skipToGroupEnd();

        return Unit.INSTANCE;
    }
}
