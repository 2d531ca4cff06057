/*
 * Holds one process-wide PlayerDatabase reference, visible across threads through volatile.
 */
package app.db;

import id.motions.player.data.local.PlayerDatabase;

public final class DatabaseHolder {
    public static final DatabaseHolder INSTANCE = new DatabaseHolder();
    public static volatile PlayerDatabase database;
}
