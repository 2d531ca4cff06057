/*
 * Shared singleton that passes the LayoutDto serializer, taken from its companion, to
 * DelegatingSerializer. Code that needs this serializer uses INSTANCE.
 */
package id.motions.player.data.network.dto;

import kotlinx.serialization.KSerializer;

import serializers.DelegatingSerializer;

public final class LayoutDtoSerializer extends DelegatingSerializer {
    public static final LayoutDtoSerializer INSTANCE = new LayoutDtoSerializer(LayoutDto.Companion.serializer());

    public LayoutDtoSerializer(KSerializer serializer) {
        super(serializer);
    }
}
