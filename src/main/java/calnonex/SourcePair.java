/*
 * Holds a PlaybackSource together with its MosqueHeaderUpdate as one value.
 */
package calnonex;

import playback.PlaybackSource;

public final class SourcePair {
    public final PlaybackSource source;
    public final MosqueHeaderUpdate info;

    public SourcePair(PlaybackSource source, MosqueHeaderUpdate mosqueInfo) {
        this.source = source;
        this.info = mosqueInfo;
    }
}
