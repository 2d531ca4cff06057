package app.sync;

import app.net.CloseUtil;
import kotlinx.serialization.json.Json;

public abstract class SyncConstants {
    /**
     * Static, so the whole process shares this value; it is built when the class initializes.
     */
    public static final Json lazyClient = CloseUtil.json;
}
