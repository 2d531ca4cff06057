/*
 * Captures a label, a value, a float weight and a modifier, and renders them through extraRow when
 * invoked with a Composer, in the same order as the constructor.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class WeightedTextContent implements l4.e_2 {
   public final String label;
   public final String value;
   public final float weight;
   public final Modifier modifier;
   public final int changed;

   public WeightedTextContent(String label, String value, float weight, Modifier modifier, int changed) {
      this.label = label;
      this.value = value;
      this.weight = weight;
      this.modifier = modifier;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // Example: changed 12 becomes 13 before updateChangedFlags. The call's own second argument
      // only has to be an Integer.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      MainDisplayKt.extraRow(this.label, this.value, this.weight, this.modifier, composer, flags);
      return w3.x.a;
   }
}
