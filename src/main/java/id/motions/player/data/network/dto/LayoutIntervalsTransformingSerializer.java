package id.motions.player.data.network.dto;

import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonTransformingSerializer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import kotlin.text.StringsKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;

/**
 * Normalizes the intervals object before decoding: every non-null primitive
 * that can be read as a whole number, a finite decimal (rounded) or a trimmed
 * integer string is rewritten as an int primitive; other entries are dropped.
 * Anything that is not an object becomes an empty object.
 */
public final class LayoutIntervalsTransformingSerializer extends JsonTransformingSerializer<LayoutIntervalsDto> {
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
            return new JsonObject(MapsKt.emptyMap());
        }
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) (Set) jsonObject.entrySet()) {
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
                longValue = JsonElementKt.getLong(primitive);
            } catch (NumberFormatException ignored) {
            }
            Integer intValue = null;
            if (longValue != null && Integer.MIN_VALUE <= longValue && longValue <= Integer.MAX_VALUE) {
                intValue = longValue.intValue();
            }
            if (intValue == null) {
                Number number = StringsKt.toDoubleOrNull(primitive.getContent());
                // This bound rejects infinities, and NaN fails the comparison. Halves round up, so
                // "2.5" gives 3 and "-2.5" gives -2.
                if (number != null && Math.abs(number.doubleValue()) <= Double.MAX_VALUE) {
                    // A value beyond the int range is clamped to it instead of wrapping.
                    intValue = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(number.doubleValue())));
                }
            }
            if (intValue == null) {
                // Last attempt: a trimmed integer string, such as " 15 ", gives 15.
                intValue = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) primitive.getContent()).toString());
            }
            if (intValue != null) {
                // Quoted and unquoted forms both end up as int primitives. For example, "20" and
                // 20.0 both become 20.
                list.add(new Pair(key, JsonElementKt.JsonPrimitive(intValue)));
            }
        }
        Map map = MapsKt.toMap(list);
        return new JsonObject(map);
    }
}
