/*
 * Exposes ApiClient's shared Json instance to sync code as a constant.
 */
package app.sync;

import app.net.ApiClient;
import kotlinx.serialization.json.Json;

public abstract class SyncConstants {
    public static final Json json = ApiClient.json;
}
