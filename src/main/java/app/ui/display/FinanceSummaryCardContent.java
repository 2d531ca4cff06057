/*
 * Stores the arguments of a transactionsDisplay call (summary, title, modifier, currency and asset
 * cache) and replays that call when invoked with a Composer. The switch on kind has two branches
 * that make the identical call, so every kind value produces the same rendering. Each branch sets
 * the lowest bit of the captured changed mask before updateChangedFlags.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.assets.AssetCacheManager;
import id.motions.player.data.network.dto.FinanceSummaryDto;

public final class FinanceSummaryCardContent implements l4.e_2 {
   /**
    * Read only by the switch in invoke: 0 takes the first branch, every other value the default.
    */
   public final int kind;
   public final FinanceSummaryDto summary;
   public final String title;
   public final Modifier modifier;
   public final String currency;
   public final AssetCacheManager assetCache;
   public final int changed;

   public FinanceSummaryCardContent(FinanceSummaryDto summary, String title, Modifier modifier, String currency, AssetCacheManager assetCache, int changed, int kind) {
      this.kind = kind;
      this.summary = summary;
      this.title = title;
      this.modifier = modifier;
      this.currency = currency;
      this.assetCache = assetCache;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer;
      int flags;
      switch (this.kind) {
         case 0:
            composer = (Composer)composerArg;
            ((Integer)changedArg).getClass();
            // Example: for changed 2, the value handed on is updateChangedFlags(3).
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            TransactionsDisplay.transactionsDisplay(this.summary, this.title, this.modifier, this.currency, this.assetCache, composer, flags);
            break;
         default:
            composer = (Composer)composerArg;
            ((Integer)changedArg).getClass();
            flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            TransactionsDisplay.transactionsDisplay(this.summary, this.title, this.modifier, this.currency, this.assetCache, composer, flags);
      }

      return w3.x.a;
   }
}
