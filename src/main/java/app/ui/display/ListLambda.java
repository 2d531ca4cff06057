/*
 * Deferred call over a single list that renders either a duty-today row or a settings list. Kinds
 * 0 and 1 replay MainDisplayKt.dutyTodayRow, and any other kind replays
 * SettingsScreenKt.SettingsList.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.settings2.SettingsScreenKt;

import java.util.List;

public final class ListLambda implements l4.e_2 {
    public final int kind;
    public final List items;
    public final int changed;

    public ListLambda(List items, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg must be an Integer here, a narrower cast than the Number cast the sibling
        // deferred calls use. Its value is read and then dropped.
        Integer changedFlags = (Integer) changedArg;
        switch (kind) {
            case 0: {
                changedFlags.intValue();
                // The flags passed on are the captured changed value with bit 0 set, after
                // updateChangedFlags.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                MainDisplayKt.dutyTodayRow(this.items, composer, updatedFlags);
                break;
            }
            case 1: {
                changedFlags.intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                MainDisplayKt.dutyTodayRow(this.items, composer, updatedFlags);
                break;
            }
            default: {
                changedFlags.intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                SettingsScreenKt.SettingsList(this.items, composer, updatedFlags);
                break;
            }
        }
        return w3.x.a;
    }
}
