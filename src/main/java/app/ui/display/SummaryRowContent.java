/*
 * Captures the fifteen arguments of a MainDisplay call and replays that call when invoked with a
 * Composer. The arguments are title and subtitle texts, two day schedules, an index, an asset
 * cache, an enabled flag, a date, an entry list, a footer, a logo path, a modifier and three more
 * texts. After the Composer come two flag words, changed and changedHigh, and each passes through
 * updateChangedFlags.
 */
package app.ui.display;

import calnonex.DaySchedule;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.assets.AssetCacheManager;
import java.util.List;

public final class SummaryRowContent implements l4.e_2 {
   public final String title;
   public final DaySchedule schedule;
   public final int index;
   public final String subtitle;
   public final AssetCacheManager assetCache;
   public final boolean enabled;
   public final String dateText;
   /**
    * A raw List forwarded by reference; its element type is not checked here.
    */
   public final List entries;
   public final String footer;
   public final String logoPath;
   public final Modifier modifier;
   public final DaySchedule nextSchedule;
   public final String headerText;
   public final String bodyText;
   public final String tickerText;
   public final int changed;
   /**
    * The second flag word goes through updateChangedFlags without the OR with 1 that the first
    * word gets, so its lowest bit stays as captured.
    */
   public final int changedHigh;

   public SummaryRowContent(String title, DaySchedule schedule, int index, String subtitle, AssetCacheManager assetCache, boolean enabled, String dateText, List entries, String footer, String logoPath, Modifier modifier, DaySchedule nextSchedule, String headerText, String bodyText, String tickerText, int changed, int changedHigh) {
      this.title = title;
      this.schedule = schedule;
      this.index = index;
      this.subtitle = subtitle;
      this.assetCache = assetCache;
      this.enabled = enabled;
      this.dateText = dateText;
      this.entries = entries;
      this.footer = footer;
      this.logoPath = logoPath;
      this.modifier = modifier;
      this.nextSchedule = nextSchedule;
      this.headerText = headerText;
      this.bodyText = bodyText;
      this.tickerText = tickerText;
      this.changed = changed;
      this.changedHigh = changedHigh;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      // Example: changed 0 and changedHigh 0 yield updateChangedFlags(1) and
      // updateChangedFlags(0).
      int flagsHigh = RecomposeScopeImplKt.updateChangedFlags(this.changedHigh);
      MainDisplayKt.MainDisplay(this.title, this.schedule, this.index, this.subtitle, this.assetCache, this.enabled, this.dateText, this.entries, this.footer, this.logoPath, this.modifier, this.nextSchedule, this.headerText, this.bodyText, this.tickerText, composer, flags, flagsHigh);
      return w3.x.a;
   }
}
