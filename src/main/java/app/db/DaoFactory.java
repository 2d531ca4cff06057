/*
 * Lazily supplies a DAO bound to the given database: kind 0 builds MosqueConfigDao_Impl and any
 * other kind builds AssetCacheDao_Impl, with a new instance on each invoke call.
 */
package app.db;

import dao.AssetCacheDao_Impl;
import dao.MosqueConfigDao_Impl;

import kotlin.jvm.functions.Function0;

import id.motions.player.data.local.PlayerDatabase_Impl;

public final class DaoFactory implements Function0 {
    public final int kind;
    public final PlayerDatabase_Impl database;

    public DaoFactory(PlayerDatabase_Impl database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new MosqueConfigDao_Impl(this.database);
            default:
                return new AssetCacheDao_Impl(this.database);
        }
    }
}
