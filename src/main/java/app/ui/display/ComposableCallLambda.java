/*
 * Re-runs one of six composables with a single captured value, chosen by variant: a SimulationInfo
 * banner, an event card, a lecture header, a lecture card, a fund row, or, for any other variant,
 * AppTheme.Theme wrapping a Function2 content lambda. Because content is an untyped Object, it
 * must match the type the chosen branch casts it to, or invoke throws ClassCastException. Every
 * branch derives its flags the same way and returns Unit.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.AppTheme;
import id.motions.player.data.network.dto.EventDto;
import id.motions.player.data.network.dto.FundSummaryDto;
import id.motions.player.data.network.dto.LectureDto;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableCallLambda implements Function2 {
    // Selects which composable is invoked with the captured content.
    public final int variant;
    /**
     * Cast per variant: SimulationInfo for 0, EventDto for 1, String for 2, LectureDto for 3,
     * FundSummaryDto for 4, and Function2 otherwise.
     */
    public final Object content;
    public final int changedFlags;

    public ComposableCallLambda(Object content, int changedFlags, int variant) {
        this.variant = variant;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.variant) {
            case 0: {
                SimulationInfo sim = (SimulationInfo) this.content;
                Composer simComposer = (Composer) composer;
                ((Integer) changed).intValue();
                // Sets bit 0 of the captured changedFlags before calling updateChangedFlags, so
                // changedFlags 0 becomes 1 and 6 becomes 7; the other branches repeat this step.
                int simFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                DisplayComposables.SimulationBanner(sim, simComposer, simFlags);
                break;
            }

            case 1: {
                EventDto events = (EventDto) this.content;
                Composer eventComposer = (Composer) composer;
                ((Integer) changed).intValue();
                int  eventFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                EventsDisplayKt.EventCard(events, eventComposer, eventFlags);
                break;
            }

            case 2: {
                String title = (String) this.content;
                Composer updater = (Composer) composer;
                ((Integer) changed).intValue();
                int  headerFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                LecturesDisplayKt.lectureHeader(title, updater, headerFlags);
                break;
            }

            case 3: {
                LectureDto lectures = (LectureDto) this.content;
                Composer updater1 = (Composer) composer;
                ((Integer) changed).intValue();
                int lectureFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                LecturesDisplayKt.lectureCard(lectures, updater1, lectureFlags);
                break;
            }

            case 4: {
                FundSummaryDto fundNeed = (FundSummaryDto) this.content;
                Composer comp = (Composer) composer;
                ((Integer) changed).intValue();
                int  fundFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                TransactionsDisplay.fundRow(fundNeed, comp, fundFlags);
                break;
            }

            // Catches variant 5 and any value outside 0 to 4, so a mistyped variant ends up here
            // and then needs a Function2 as content.
            default: {
                Function2 themeContent = (Function2) this.content;
                Composer themeComposer = (Composer) composer;
                ((Integer) changed).intValue();
                int themeFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                // Theme takes the composer and flags ahead of the content lambda, unlike the other
                // branches, where the captured value comes first.
                AppTheme.Theme(themeComposer, themeFlags, themeContent);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
