/*
 * Shared singleton that passes the AudioSourcesDto serializer, taken from its companion, to
 * DelegatingSerializer. Code that needs this serializer references INSTANCE.
 */
package id.motions.player.data.network.dto;

import kotlinx.serialization.KSerializer;

import serializers.DelegatingSerializer;

public final class AudioSourcesDtoSerializer extends DelegatingSerializer {
    public static final AudioSourcesDtoSerializer INSTANCE = new AudioSourcesDtoSerializer(AudioSourcesDto.Companion.serializer());

    public AudioSourcesDtoSerializer(KSerializer serializer) {
        super(serializer);
    }
}
