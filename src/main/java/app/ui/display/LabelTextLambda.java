/*
 * Renders one fixed button label as Material 3 Text inside a RowScope, the label picked by
 * variant: "Coba Lagi", "Batal", "Konfirmasi", "Tutup", "Periksa & Perbarui Sekarang", "Pasang
 * Ulang", "Keluar Kiosk", or, for any other variant, a second "Batal" in
 * SettingsScreenKt.colorSecondaryText. Every branch follows one pattern: unbox changed, check the
 * scope for null, ask the composer whether to run, wrap the Text call in optional trace events,
 * and otherwise skip the group. The branches differ only in the string, the trace key and which
 * Text arguments they set beyond the text. It keeps no state besides variant, so one instance can
 * be shared, as DisplayHostSingletons does for variant 0.
 */
package app.ui.display;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.settings2.SettingsScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class LabelTextLambda implements Function3 {
    // Selects which button label is rendered.
    public final int variant;

    /**
     * Any int is accepted; values outside 0 to 6 fall to the default branch rather than failing.
     */
    public LabelTextLambda(int variant) {
        this.variant = variant;
    }

    /**
     * Always returns Unit. The scope argument only has to be non-null, because no branch reads
     * anything from it.
     */
    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (variant) {
            // Variant 0 is the instance that DisplayHostSingletons wraps in its shared composable
            // lambda.
            case 0: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                // getClass throws NullPointerException on a null scope, so a missing RowScope
                // fails here before any text is emitted.
                scope.getClass();
                // changed & 17 keeps bits 0 and 4. The first argument is false only when bit 4 is
                // set and bit 0 is clear, as with changed 16 or 48, which lets the composer skip.
                // changed 17 gives 17, so the body runs. The same test guards every branch.
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    // traceEventStart and traceEventEnd use the same isTraceInProgress check, so a
                    // started trace event is closed after the Text call.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2080767013, changed, -1, "com.example.app.ui.display.ComposableSingletons$DisplayHostKt.lambda$-2080767013.<anonymous> (DisplayHost.kt:702)");
                    }

                    // Only the text is supplied; every other Text parameter is left null or zero,
                    // as in variants 1 and 2.
                    TextKt.Text__4IGK_g("Coba Lagi", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            // Variant 1 shows the same "Batal" string as the default branch, but in Text's default
            // colour.
            case 1: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(46682808, changed, -1, "com.example.app.ui.kiosk.ComposableSingletons$KioskPinDialogKt.lambda$46682808.<anonymous> (KioskPinDialog.kt:176)");
                    }

                    TextKt.Text__4IGK_g("Batal", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            case 2: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-334499221, changed, -1, "com.example.app.ui.kiosk.ComposableSingletons$KioskPinDialogKt.lambda$-334499221.<anonymous> (KioskPinDialog.kt:210)");
                    }

                    // Like variant 1, this uses default styling; only the string and the trace key
                    // differ.
                    TextKt.Text__4IGK_g("Konfirmasi", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            case 3: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1380405614, changed, -1, "com.example.app.ui.settings.ComposableSingletons$SettingsScreenKt.lambda$-1380405614.<anonymous> (SettingsScreen.kt:137)");
                    }

                    // Unlike variants 0 to 2, this one sets the font size to 16 sp, and its
                    // trailing int arguments differ from theirs.
                    TextKt.Text__4IGK_g("Tutup", null, 0L, TextUnitKt.getSp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            case 4: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1872933999, changed, -1, "com.example.app.ui.settings.ComposableSingletons$SettingsScreenKt.lambda$1872933999.<anonymous> (SettingsScreen.kt:205)");
                    }

                    // Variants 4, 5 and 6 share this shape, 15 sp semibold text; only the string
                    // and the trace key change.
                    TextKt.Text__4IGK_g("Periksa & Perbarui Sekarang", null, 0L, TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            case 5: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1603300696, changed, -1, "com.example.app.ui.settings.ComposableSingletons$SettingsScreenKt.lambda$-1603300696.<anonymous> (SettingsScreen.kt:381)");
                    }

                    TextKt.Text__4IGK_g("Pasang Ulang", null, 0L, TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            case 6: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2128050159, changed, -1, "com.example.app.ui.settings.ComposableSingletons$SettingsScreenKt.lambda$-2128050159.<anonymous> (SettingsScreen.kt:420)");
                    }

                    TextKt.Text__4IGK_g("Keluar Kiosk", null, 0L, TextUnitKt.getSp(15), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();

                return Unit.INSTANCE;
            }
            // Reached by variant 7 and by any value outside 0 to 6. It draws "Batal" like variant
            // 1, but in the settings screen's secondary text colour.
            default: {
                RowScope scope = (RowScope)scopeArg;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                scope.getClass();
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(735982427, changed, -1, "com.example.app.ui.settings.ComposableSingletons$SettingsScreenKt.lambda$735982427.<anonymous> (SettingsScreen.kt:477)");
                    }

                    // Colour is the only styling set here; size and weight stay at the Text
                    // defaults.
                    TextKt.Text__4IGK_g("Batal", null, SettingsScreenKt.colorSecondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else composer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
    }
}
