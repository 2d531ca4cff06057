/*
 * Holds one StripRow with its active, next and compact flags and renders it through StripRowItem
 * when invoked with a Composer. The captured changed mask, with its lowest bit set, passes through
 * updateChangedFlags first.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class UiStateContent implements l4.e_2 {
   public final StripRow row;
   public final boolean isActive;
   public final boolean isNext;
   public final boolean isCompact;
   public final int changed;

   public UiStateContent(StripRow row, boolean isActive, boolean isNext, boolean isCompact, int changed) {
      this.row = row;
      this.isActive = isActive;
      this.isNext = isNext;
      this.isCompact = isCompact;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // Example: changed 2 becomes 3 here.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      MainDisplayKt.StripRowItem(this.row, this.isActive, this.isNext, this.isCompact, composer, flags);
      return w3.x.a;
   }
}
