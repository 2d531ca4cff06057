/*
 * Holds one immutable snapshot of the settings screen's form fields, validation errors and device
 * status, which the view model replaces through copy inside mutableState.update instead of
 * changing it in place.
 */
package app.settings2

data class SettingsUiState(
    val baseUrlField: String,
    val pinField: String,
    val pinConfirmField: String,
    val baseUrlError: String?,
    val baseUrlCleartextWarning: Boolean,
    val pinError: String?,
    val saveSuccess: Boolean,
    val showRepairConfirm: Boolean,
    val activeBaseUrl: String,
    val deviceId: String,
    val appVersion: String,
    val isPaired: Boolean,
    val deviceName: String?,
    val updateStatus: String,
    val updateRequested: Boolean,
    val mustChangePin: Boolean,
    val repairInProgress: Boolean,
    val autoStartBlocked: Boolean,
    val isHomeApp: Boolean,
    val isDeviceOwner: Boolean,
    val storageError: String?
) {
    /**
     * Positional defaults give an unpaired, error-free start: every string empty, every flag
     * false, and the nullable errors and device name null.
     */
    constructor() : this(
        "", "", "", null, false, null, false, false, "", "", "", false, null, "", false, false, false,
        false, false, false, null,
    )
}
