/*
 * Captures the ten arguments of a FinanceText call plus a changed mask, and replays that call when
 * invoked with a Composer. The arguments are two strings, a long color, a count, a label, a font
 * weight, a size, an icon path, an asset cache and a modifier, passed in the order the constructor
 * received them.
 */
package app.ui.display;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import app.assets.AssetCacheManager;

public final class FinanceTextContent implements l4.e_2 {
   public final String title;
   public final String subtitle;
   /**
    * Stored as a raw long and forwarded unchanged; nothing here interprets it.
    */
   public final long color;
   public final int count;
   public final String label;
   public final FontWeight fontWeight;
   public final int size;
   public final String iconPath;
   public final AssetCacheManager assetCache;
   public final Modifier modifier;
   public final int changed;

   public FinanceTextContent(String title, String subtitle, long color, int count, String label, FontWeight fontWeight, int size, String iconPath, AssetCacheManager assetCache, Modifier modifier, int changed) {
      this.title = title;
      this.subtitle = subtitle;
      this.color = color;
      this.count = count;
      this.label = label;
      this.fontWeight = fontWeight;
      this.size = size;
      this.iconPath = iconPath;
      this.assetCache = assetCache;
      this.modifier = modifier;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      // The flags come from the captured mask, not from the call's second argument. Example:
      // changed 8 becomes 9, then passes through updateChangedFlags.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      FinanceTextKt.FinanceText(this.title, this.subtitle, this.color, this.count, this.label, this.fontWeight, this.size, this.iconPath, this.assetCache, this.modifier, composer, flags);
      return w3.x.a;
   }
}
