/*
 * Holds one composable call's arguments and replays it on demand. invoke takes a Composer and
 * picks the target by kind. It casts the stored argument and content to that target's parameter
 * types. It then passes the captured changed mask, with its lowest bit set, through
 * updateChangedFlags.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui.compose2.PairingScreenKt;
import app.ui.compose2.PairingViewModel;
import app.settings2.SettingsScreenKt;
import theme.AppColors;
import theme.LocalAppColors;

public final class DispatchContent implements l4.e_2 {
   /**
    * Selects the target: 0 is the error screen, 1 the pairing screen, 2 the settings section, and
    * any other value the color provider. The constructor takes it as its last parameter.
    */
   public final int kind;
   public final Object argument;
   /**
    * Cast at call time to l4.a_2 for kinds 0 and 1 and to l4.e_2 otherwise, so storing the wrong
    * type for the kind throws ClassCastException when invoked.
    */
   public final w3.d_2 content;
   public final int changed;

   public DispatchContent(Object argument, w3.d_2 content, int changed, int kind) {
      this.kind = kind;
      this.argument = argument;
      this.content = content;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer;
      switch (this.kind) {
         case 0:
            composer = (Composer)composerArg;
            ((Integer)changedArg).intValue();
            // Example: changed 4 becomes 5 after the OR with 1, and that value goes through
            // updateChangedFlags.
            DisplayComposables.ErrorScreen((String)this.argument, (l4.a_2)this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            break;
         case 1:
            composer = (Composer)composerArg;
            ((Integer)changedArg).getClass();
            PairingScreenKt.PairingScreen((PairingViewModel)this.argument, (l4.a_2)this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            break;
         case 2:
            composer = (Composer)composerArg;
            ((Integer)changedArg).getClass();
            SettingsScreenKt.SettingsSection((String)this.argument, (l4.e_2)this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            break;
         default:
            composer = (Composer)composerArg;
            ((Integer)changedArg).intValue();
            LocalAppColors.provide((AppColors)this.argument, (l4.e_2)this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
      }

      return w3.x.a;
   }
}
