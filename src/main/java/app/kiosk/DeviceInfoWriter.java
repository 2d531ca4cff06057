/*
 * Edit callback for SharedPreferences: invoke casts its argument to an Editor, stages the device
 * id and name, and returns Unit. Both keys are in PairingRepository.PAIRING_KEYS, so
 * PairingClearer removes them again.
 */
package app.kiosk;

import android.content.SharedPreferences;

import kotlin.Unit;

public final class DeviceInfoWriter implements kotlin.jvm.functions.Function1 {
    public final int deviceId;
    public final String deviceName;

    public DeviceInfoWriter(int deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    @Override
    public final Object invoke(Object obj) {
        SharedPreferences.Editor editor = (SharedPreferences.Editor) obj;
        editor.putInt("device_id_internal", deviceId);
        editor.putString("device_name", deviceName);
        return Unit.INSTANCE;
    }
}
