/*
 * Function0 that builds one object for a PlayerService, chosen by kind. Kind 0 builds a
 * PairingRepository, and kind 1 builds a SyncRepository from the service's pairing-repository lazy
 * and the shared database. Kind 2 returns the pin store's isUrlKnown result. Any other kind
 * returns the application's settings store or a new PinStore.
 */
package calnonex;

import android.app.Application;

import app.db.DatabaseHolder;
import app.imageloader.DependencyProvider;
import app.kiosk.PairingRepository;
import app.kiosk.PinStore;
import app.sync.SyncRepository;
import id.motions.player.PlayerApplication;
import id.motions.player.core.PlayerService;
import id.motions.player.data.local.PlayerDatabase;

import java.util.Objects;

// Creates one of the service's dependencies, selected by kind.
public final class ServiceFactory implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final PlayerService service;

    public ServiceFactory(PlayerService playerService, int kind) {
        this.kind = kind;
        this.service = playerService;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // requireNonNull throws NullPointerException when the service has no application
            // context.
            case 0: return new PairingRepository(Objects.requireNonNull(this.service.getApplicationContext()));
            case 1: {
                kotlin.jvm.functions.Function0 provider = new DependencyProvider(9);
                // Resolving pairingRepositoryLazy here builds the pairing repository on first use.
                PairingRepository pairingRepository = (PairingRepository) this.service.pairingRepositoryLazy.getValue();
                PlayerDatabase database = DatabaseHolder.database;
                if (database != null) {
                    // The nested kind-2 factory is passed without being invoked, so the pin-store
                    // lazy is read only when that function is called, giving the isUrlKnown value
                    // at that moment.
                    return new SyncRepository(provider, pairingRepository, database.mosqueConfigDao(), new ServiceFactory(this.service, 2));
                }
                // DatabaseHolder.database must be set before kind 1 runs; otherwise this throws.
                throw new IllegalStateException("DatabaseModule belum diinisialisasi. Panggil init() dari Application.");
            }
            // Returns whatever isUrlKnown gives rather than a service object.
            case 2: return ((PinStore) this.service.pinStoreLazy.getValue()).isUrlKnown();
            default: {
                Application application = this.service.getApplication();
                if (application instanceof PlayerApplication) {
                    // A new PinStore is built only when the application is not a
                    // PlayerApplication.
                    return ((PlayerApplication) application).getSettingsStore();
                }
                return new PinStore(Objects.requireNonNull(this.service.getApplicationContext()));
            }
        }
    }
}
