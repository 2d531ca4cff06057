/*
 * Binds one MainLayoutProps and modifier to one of six MainDisplayKt layouts chosen by kind, and
 * renders that layout when invoked with a Composer. Every branch forwards the same props, modifier
 * and adjusted changed mask, so the only difference between kinds is which function runs.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class StateContent implements l4.e_2 {
   /**
    * 0 selects mainGrid, 1 MainTerpusat, 2 MainContent, 3 DisplayContent and 4 MainPanorama. Any
    * other value, negative ones included, falls to showMainDisplay.
    */
   public final int kind;
   public final MainLayoutProps props;
   public final Modifier modifier;
   public final int changed;

   public StateContent(MainLayoutProps props, Modifier modifier, int changed, int kind) {
      this.kind = kind;
      this.props = props;
      this.modifier = modifier;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      int flags;
      switch (this.kind) {
         case 0:
            // Example: changed 10 ORed with 1 gives 11, which is then passed through
            // updateChangedFlags.
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            MainDisplayKt.mainGrid(this.props, this.modifier, composer, flags);
            break;
         case 1:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            MainDisplayKt.MainTerpusat(this.props, this.modifier, composer, flags);
            break;
         case 2:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            MainDisplayKt.MainContent(this.props, this.modifier, composer, flags);
            break;
         case 3:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            MainDisplayKt.DisplayContent(this.props, this.modifier, composer, flags);
            break;
         case 4:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            MainDisplayKt.MainPanorama(this.props, this.modifier, composer, flags);
            break;
         default:
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            MainDisplayKt.showMainDisplay(this.props, this.modifier, composer, flags);
      }

      return w3.x.a;
   }
}
