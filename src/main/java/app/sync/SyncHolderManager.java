/*
 * Process-wide owner of the current ApiHolder. init builds the holder from the two stores. refresh
 * does nothing before init; after init it rebuilds the api from the same stores and replaces the
 * whole holder. Writes are synchronized, and the field is volatile so readers see a complete new
 * holder without locking.
 */
package app.sync;

import app.kiosk.PairingRepository;
import app.kiosk.PinStore;
import app.net.ApiClient;

public final class SyncHolderManager {

    public static final SyncHolderManager instance = new SyncHolderManager();
    public static volatile ApiHolder current;

    public SyncHolderManager() {
    }

    public final synchronized void init(PairingRepository pairingRepository, PinStore pinStore) {
        current = new ApiHolder(ApiClient.createApi(pairingRepository, pinStore), pairingRepository, pinStore);
    }

    public final synchronized void refresh() {
        ApiHolder holder = current;
        if (holder == null) {
            return;
        }

        SyncApi api = ApiClient.createApi(holder.pairingStore, holder.settingsStore);
        current = new ApiHolder(api, holder.pairingStore, holder.settingsStore);
    }
}
