/*
 * Captures a long value and a changed mask so ClockCorrectionBadge can be called again with any
 * Composer. Before the call, the mask gets its lowest bit set and passes through
 * updateChangedFlags.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class DurationContent implements l4.e_2 {
   public final long value;
   public final int changed;

   public DurationContent(long value, int changed) {
      this.value = value;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).intValue();
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      DisplayComposables.ClockCorrectionBadge(this.value, composer, flags);
      return w3.x.a;
   }
}
