package id.motions.player.data.network.dto;

import json.JsonPrimitiveConverters;
import json.JsonTransformingSerializer;

import parsing.JsonParseException;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import text.IntParseKt;
import text.StringNumberConversions;
import text.StringUtils;

import runtime.ClockUpdate;

import collections.EmptyMap;
import collections.MapsKt;

/**
 * Normalizes the intervals object before decoding: every non-null primitive
 * that can be read as a whole number, a finite decimal (rounded) or a trimmed
 * integer string is rewritten as an int primitive; other entries are dropped.
 * Anything that is not an object becomes an empty object.
 */
public final class LayoutIntervalsTransformingSerializer extends JsonTransformingSerializer {
    public static final LayoutIntervalsTransformingSerializer INSTANCE = new LayoutIntervalsTransformingSerializer(LayoutIntervalsDto.Companion.serializer());

    public LayoutIntervalsTransformingSerializer(KSerializer serializer) {
        super(serializer);
    }

    @java.lang.Override()
    public final JsonElement transformDeserialize(JsonElement element) {
        JsonObject jsonObject;
        if (element instanceof JsonObject) {
            jsonObject = (JsonObject) element;
        } else {
            jsonObject = null;
        }
        if (jsonObject == null) {
            // Arrays, primitives and null all become an empty object, so every interval falls back
            // to its default.
            return new JsonObject(EmptyMap.INSTANCE);
        }
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) jsonObject.content.entrySet()) {
            String key = (String) entry.getKey();
            JsonElement value = (JsonElement) entry.getValue();
            // Nested objects, arrays and JSON null are dropped, so that key takes its default.
            if (!(value instanceof JsonPrimitive) || value instanceof JsonNull) {
                continue;
            }
            JsonPrimitive primitive = (JsonPrimitive) value;
            Long longValue = null;
            try {
                // A value getLong cannot read, or a long outside int range, falls through to the
                // decimal path.
                longValue = JsonPrimitiveConverters.getLong(primitive);
            } catch (JsonParseException ignored) {
            }
            Integer intValue = null;
            if (longValue != null && -2147483648L <= longValue && longValue <= 2147483647L) {
                intValue = longValue.intValue();
            }
            if (intValue == null) {
                Number number = StringNumberConversions.toDoubleOrNull(primitive.getContent());
                // This bound rejects infinities, and NaN fails the comparison. Halves round up, so
                // "2.5" gives 3 and "-2.5" gives -2.
                if (number != null && Math.abs(number.doubleValue()) <= Double.MAX_VALUE) {
                    intValue = (int) Math.round(number.doubleValue());
                }
            }
            if (intValue == null) {
                // Last attempt: a trimmed integer string, such as " 15 ", gives 15.
                intValue = IntParseKt.toIntOrNull(StringUtils.trim(primitive.getContent()).toString());
            }
            if (intValue != null) {
                int parsed = intValue;
                // Quoted and unquoted forms both end up as int primitives. For example, "20" and
                // 20.0 both become 20.
                list.add(new ClockUpdate(key, JsonPrimitiveConverters.toJsonPrimitive(parsed)));
            }
        }
        Map map = MapsKt.toMap(list);
        return new JsonObject(map);
    }
}
