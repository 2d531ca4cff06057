/*
 * Replays noScheduleNotice with a captured visibility flag and modifier when invoked with a
 * Composer. The call takes visible before modifier, the reverse of the constructor's order.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ToggleContent implements l4.e_2 {
   public final Modifier modifier;
   public final boolean visible;
   public final int changed;
   /**
    * Handed to noScheduleNotice as its last argument without passing through updateChangedFlags.
    */
   public final int defaults;

   public ToggleContent(Modifier modifier, boolean visible, int changed, int defaults) {
      this.modifier = modifier;
      this.visible = visible;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      MainDisplayKt.noScheduleNotice(this.visible, this.modifier, composer, flags, this.defaults);
      return w3.x.a;
   }
}
