/*
 * Replays an AssetImage call when invoked with a Composer. The call uses a captured path and asset
 * cache, plus a modifier, an enabled flag and an alpha.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.assets.AssetCacheManager;

public final class ProgressContent implements l4.e_2 {
   public final String path;
   public final AssetCacheManager assetCache;
   public final Modifier modifier;
   public final boolean enabled;
   public final float alpha;
   public final int changed;
   /**
    * Passed to AssetImage unchanged as its last argument; unlike changed, it does not go through
    * updateChangedFlags.
    */
   public final int defaults;

   public ProgressContent(String path, AssetCacheManager assetCache, Modifier modifier, boolean enabled, float alpha, int changed, int defaults) {
      this.path = path;
      this.assetCache = assetCache;
      this.modifier = modifier;
      this.enabled = enabled;
      this.alpha = alpha;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // Only the changed mask is adjusted. Example: changed 6 becomes 7 before updateChangedFlags.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      AssetImageKt.AssetImage(this.path, this.assetCache, this.modifier, this.enabled, this.alpha, composer, flags, this.defaults);
      return w3.x.a;
   }
}
