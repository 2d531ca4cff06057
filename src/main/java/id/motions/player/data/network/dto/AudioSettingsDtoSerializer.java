/*
 * Shared singleton that passes the AudioSettingsDto serializer, taken from its companion, to
 * DelegatingSerializer. Code that needs this serializer references INSTANCE.
 */
package id.motions.player.data.network.dto;

import kotlinx.serialization.KSerializer;

import serializers.DelegatingSerializer;

public final class AudioSettingsDtoSerializer extends DelegatingSerializer {
    public static final AudioSettingsDtoSerializer INSTANCE = new AudioSettingsDtoSerializer(AudioSettingsDto.Companion.serializer());

    public AudioSettingsDtoSerializer(KSerializer serializer) {
        super(serializer);
    }
}
