/*
 * Keeps one prayer row with its current and next markers, a scale and a modifier. On invoke it
 * renders the row through MainDisplayKt.PrayerRow with the given Composer.
 */
package app.ui.display;

import calnonex.PrayerRow;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ItemCardContent implements l4.e_2 {
   public final PrayerRow prayerRow;
   public final boolean isCurrent;
   public final boolean isNext;
   /**
    * Forwarded as is; no range is checked here.
    */
   public final float scale;
   public final Modifier modifier;
   public final int changed;

   public ItemCardContent(PrayerRow prayerRow, boolean isCurrent, boolean isNext, float scale, Modifier modifier, int changed) {
      this.prayerRow = prayerRow;
      this.isCurrent = isCurrent;
      this.isNext = isNext;
      this.scale = scale;
      this.modifier = modifier;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // The captured mask is ORed with 1 before updateChangedFlags. Example: changed 0 yields
      // updateChangedFlags(1).
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      MainDisplayKt.PrayerRow(this.prayerRow, this.isCurrent, this.isNext, this.scale, this.modifier, composer, flags);
      return w3.x.a;
   }
}
