/*
 * Builds an explicit Intent targeting PlayerService for the given context.
 */
package calnonex;

import android.content.Context;
import android.content.Intent;

import id.motions.player.core.PlayerService;

public final class ServiceIntents {

    public static Intent intentFor(Context context) {
        return new Intent(context, PlayerService.class);
    }

}
