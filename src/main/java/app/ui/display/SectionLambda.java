package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.settings2.SettingsScreenKt;
import app.settings2.SettingsViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Holds four untyped values whose meaning depends on variant. For 0 they are three Strings and a
 * ClockSize for clockDisplay. For any other value they are a SettingsViewModel and three
 * Function0 callbacks for settingsScreen. A mismatched pairing only fails, with
 * ClassCastException, when invoke runs.
 */
public final class SectionLambda implements Function2 {
    // Selects which composable is invoked with the captured values.
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int changedFlags;

    public SectionLambda(Object first, Object second, Object third, Object fourth, int changedFlags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.variant) {
            case 0: {
                String primary = (String) this.first;
                String secondary = (String) this.second;
                String tertiary = (String) this.third;
                ClockSize size = (ClockSize) this.fourth;
                Composer clockComposer = (Composer) composer;
                ((Integer) changed).intValue();
                // The incoming flags are dropped in favour of the captured ones with bit 1 set, so
                // the clock is always recomposed.
                int  clockFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);

                MainDisplayKt.clockDisplay(primary, secondary, tertiary, size, clockComposer, clockFlags);
                break;
            }

            default: {
                SettingsViewModel viewModel = (SettingsViewModel) this.first;
                Function0 firstAction = (Function0) this.second;
                Function0 secondAction = (Function0) this.third;
                Function0 thirdAction = (Function0) this.fourth;
                Composer settingsComposer = (Composer) composer;
                ((Integer) changed).intValue();
                int  settingsFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);

                // The three callbacks are passed in the order they were captured, so swapping
                // constructor arguments swaps the actions.
                SettingsScreenKt.settingsScreen(viewModel, firstAction, secondAction, thirdAction, settingsComposer, settingsFlags);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
