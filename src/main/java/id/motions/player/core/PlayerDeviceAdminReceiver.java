/*
 * Device-admin receiver that only logs, with the package name, when admin rights are enabled or
 * disabled. It applies no policy of its own.
 */
package id.motions.player.core;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PlayerDeviceAdminReceiver extends DeviceAdminReceiver {
    @Override
    public final void onEnabled(Context context, Intent intent) {
        Log.i("PlayerDeviceAdmin", "Device admin diaktifkan untuk paket: " + context.getPackageName());
    }

    @Override
    public final void onDisabled(Context context, Intent intent) {
        Log.i("PlayerDeviceAdmin", "Device admin dinonaktifkan untuk paket: " + context.getPackageName());
    }
}
