/*
 * Shared singleton that passes the VisualSettingsDto serializer, taken from its companion, to
 * DelegatingSerializer. Code that needs this serializer references INSTANCE.
 */
package id.motions.player.data.network.dto;

import kotlinx.serialization.KSerializer;

import serializers.DelegatingSerializer;

public final class VisualSettingsDtoSerializer extends DelegatingSerializer {
    public static final VisualSettingsDtoSerializer INSTANCE = new VisualSettingsDtoSerializer(VisualSettingsDto.Companion.serializer());

    public VisualSettingsDtoSerializer(KSerializer serializer) {
        super(serializer);
    }
}
