/*
 * Immutable bundle of a SyncApi and the two stores it was built from, which SyncHolderManager
 * replaces as one unit. Equality and hash cover all three fields, so two holders match only when
 * the api, pairing store and settings store all match.
 */
package app.sync;

import app.kiosk.PairingRepository;
import app.kiosk.PinStore;

public final class ApiHolder {
    public final SyncApi api;
    public final PairingRepository pairingStore;
    public final PinStore settingsStore;

    public ApiHolder(SyncApi api, PairingRepository pairingStore, PinStore settingsStore) {
        this.api = api;
        this.pairingStore = pairingStore;
        this.settingsStore = settingsStore;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ApiHolder) && this.api.equals(((ApiHolder) other).api) && this.pairingStore.equals(((ApiHolder) other).pairingStore) && this.settingsStore.equals(((ApiHolder) other).settingsStore);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combine: with field hashes a, p and s the result is (a*31 + p)*31
        // + s, and int overflow wraps silently.
        return (((this.api.hashCode() * 31) + this.pairingStore.hashCode()) * 31) + this.settingsStore.hashCode();
    }

    @Override
    public final String toString() {
        return "Holder(api=" + this.api + ", pairingStore=" + this.pairingStore + ", settingsStore=" + this.settingsStore + ")";
    }
}
