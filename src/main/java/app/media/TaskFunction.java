/*
 * Single-argument function whose $kind selects one of many small, unrelated actions: an empty
 * placement block, an identity cast, JSON serializer and option setup, map-entry formatting,
 * asset_cache and mosque_config queries, preference-key removal, byte-to-hex text, sleeping, field
 * extraction and duty-line formatting, VideoView setup and teardown, and cursor stepping. Each
 * kind expects its own argument type, and a mismatch fails with ClassCastException. Branches that
 * only perform an action return w3.x.a, and checked exceptions escape invoke unwrapped.
 */
package app.media;

import android.content.Context;
import android.os.Build;
import android.widget.VideoView;

import androidx.compose.ui.layout.Placeable;

import id.motions.player.data.network.dto.DutyDto;
import id.motions.player.data.network.dto.MarqueeDto;

import java.util.ArrayList;
import java.util.Map;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import calnonex.NotificationFactory;
import app.ui.display.MainDisplayKt;
import app.ui.display.StripRow;
import entity.AssetEntry;
import entity.MosqueConfig;

// Single-argument lambdas merged into one class, selected by kind.

public final class TaskFunction implements l4.c_2 {
    /**
     * Fixed for the instance's life; IntrinsicMeasurePolicy, for example, creates kind 0 for its
     * placement block.
     */
    public final int $kind;

    public TaskFunction(int i) {
        this.$kind = i;
    }

    @Override
    public final Object invoke(Object r) {
        try {
            switch (this.$kind) {
                case 0: {
                    // Kind 0 places nothing, so a layout using it shows no children.
                    Placeable.PlacementScope layout = (Placeable.PlacementScope) r;
                    return w3.x.a;
                }
                case 1: {
                    // Kind 1 returns its argument unchanged; the cast only checks that it is a
                    // PainterSource.
                    return (PainterSource) r;
                }
                case 2: {
                    f5.a_2 $this$jsonBuilder = (f5.a_2) r;
                    // Kind 2 adds five named entries in a fixed order, each an i5.l_2 around an
                    // a2.f_2 built with its own number.
                    f5.a_2.a($this$jsonBuilder, "JsonPrimitive", new i5.l_2(new a2.f_2(13)));
                    f5.a_2.a($this$jsonBuilder, "JsonNull", new i5.l_2(new a2.f_2(14)));
                    f5.a_2.a($this$jsonBuilder, "JsonLiteral", new i5.l_2(new a2.f_2(15)));
                    f5.a_2.a($this$jsonBuilder, "JsonObject", new i5.l_2(new a2.f_2(16)));
                    f5.a_2.a($this$jsonBuilder, "JsonArray", new i5.l_2(new a2.f_2(17)));
                    return w3.x.a;
                }
                case 3: {
                    Map.Entry entry = (Map.Entry) r;
                    String key = (String) entry.getKey();
                    kotlinx.serialization.json.b_2 value = (kotlinx.serialization.json.b_2) entry.getValue();
                    // Kind 3 renders one entry as key, colon, value: the key goes through
                    // j5.c0_2.a and the value through its string form.
                    StringBuilder $this$joinTo$iv = new StringBuilder();
                    j5.c0_2.a($this$joinTo$iv, key);
                    $this$joinTo$iv.append(':');
                    $this$joinTo$iv.append(value);
                    return $this$joinTo$iv.toString();
                }
                case 4: {
                    f1.a_2 g = (f1.a_2) r;
                    // Kind 4 lists every asset_cache row with the smallest last_used_ms first, so
                    // index 0 is the least recently used entry; an empty table gives an empty
                    // list.
                    f1.c_2 statement$iv = g.G("SELECT * FROM asset_cache ORDER BY last_used_ms ASC");
                    try {
                        f1.c_2 it = statement$iv;
                        // Column indexes are resolved by name once, before the row loop, rather
                        // than for each row.
                        int columnIndex$iv = t5.l_2.v(it, "url");
                        int columnIndex$iv2 = t5.l_2.v(it, "local_path");
                        int columnIndex$iv3 = t5.l_2.v(it, "checksum");
                        int columnIndex$iv4 = t5.l_2.v(it, "size_bytes");
                        int columnIndex$iv5 = t5.l_2.v(it, "last_used_ms");
                        int columnIndex$iv6 = t5.l_2.v(it, "updated_at");
                        ArrayList list = new ArrayList();
                        // Each step moves to the next row until none remain; checksum is the only
                        // column read as nullable.
                        while (it.B()) {
                            AssetEntry assetEntry = new AssetEntry(it.t(columnIndex$iv), it.t(columnIndex$iv2), it.isNull(columnIndex$iv3) ? null : it.t(columnIndex$iv3), it.getLong(columnIndex$iv4), it.getLong(columnIndex$iv5), it.t(columnIndex$iv6));
                            list.add(assetEntry);
                        }
                        return list;
                    } finally {
                        // Closing in finally releases the statement even when reading a column
                        // throws.
                        statement$iv.close();
                    }
                }
                case 5: {
                    f1.a_2 g2 = (f1.a_2) r;
                    // Kind 5 totals size_bytes as a boxed Long; COALESCE turns an empty table's
                    // NULL sum into 0, and the 0L branch covers a statement that yields no row.
                    f1.c_2 statement$iv2 = g2.G("SELECT COALESCE(SUM(size_bytes), 0) FROM asset_cache");
                    try {
                        f1.c_2 it2 = statement$iv2;
                        return it2.B() ? it2.getLong(0) : 0L;
                    } finally {
                        statement$iv2.close();
                    }
                }
                case 6: {
                    f1.a_2 g3 = (f1.a_2) r;
                    f1.c_2 statement$iv3 = calnonex.G("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1");
                    try {
                        f1.c_2 it3 = statement$iv3;
                        int columnIndex$iv7 = t5.l_2.v(it3, "id");
                        int columnIndex$iv8 = t5.l_2.v(it3, "mosque_name");
                        int columnIndex$iv9 = t5.l_2.v(it3, "mosque_id");
                        int columnIndex$iv10 = t5.l_2.v(it3, "latitude");
                        int columnIndex$iv11 = t5.l_2.v(it3, "longitude");
                        int columnIndex$iv12 = t5.l_2.v(it3, "timezone");
                        int columnIndex$iv13 = t5.l_2.v(it3, "prayer_settings_json");
                        int columnIndex$iv14 = t5.l_2.v(it3, "overrides_json");
                        int columnIndex$iv15 = t5.l_2.v(it3, "marquees_json");
                        int columnIndex$iv16 = t5.l_2.v(it3, "lectures_json");
                        int columnIndex$iv17 = t5.l_2.v(it3, "announcements_json");
                        int columnIndex$iv18 = t5.l_2.v(it3, "player_settings_json");
                        int columnIndex$iv19 = t5.l_2.v(it3, "assets_json");
                        int columnIndex$iv20 = t5.l_2.v(it3, "duty_today_json");
                        int columnIndex$iv21 = t5.l_2.v(it3, "campaigns_json");
                        int columnIndex$iv22 = t5.l_2.v(it3, "finance_summary_json");
                        int columnIndex$iv23 = t5.l_2.v(it3, "events_json");
                        int columnIndex$iv24 = t5.l_2.v(it3, "synced_at");
                        MosqueConfig $receiver;
                        if (it3.B()) {
                            $receiver = new MosqueConfig(Long.valueOf(it3.getLong(columnIndex$iv7)).intValue(), it3.t(columnIndex$iv8), Long.valueOf(it3.getLong(columnIndex$iv9)).intValue(), it3.isNull(columnIndex$iv10) ? null : Double.valueOf(it3.getDouble(columnIndex$iv10)), it3.isNull(columnIndex$iv11) ? null : Double.valueOf(it3.getDouble(columnIndex$iv11)), it3.isNull(columnIndex$iv12) ? null : it3.t(columnIndex$iv12), it3.t(columnIndex$iv13), it3.t(columnIndex$iv14), it3.t(columnIndex$iv15), it3.t(columnIndex$iv16), it3.t(columnIndex$iv17), it3.t(columnIndex$iv18), it3.t(columnIndex$iv19), it3.t(columnIndex$iv20), it3.t(columnIndex$iv21), it3.isNull(columnIndex$iv22) ? null : it3.t(columnIndex$iv22), it3.t(columnIndex$iv23), it3.t(columnIndex$iv24));
                        } else {
                            $receiver = null;
                        }
                        return $receiver;
                    } finally {
                        statement$iv3.close();
                    }
                }
                case 7: {
                    f1.a_2 g4 = (f1.a_2) r;
                    // Kind 7 clears every mosque_config row; one step executes the delete, and
                    // w3.x.a is returned only after the statement closes.
                    f1.c_2 statement$iv4 = g4.G("DELETE FROM mosque_config");
                    try {
                        f1.c_2 it4 = statement$iv4;
                        it4.B();
                    } finally {
                        statement$iv4.close();
                    }
                    return w3.x.a;
                }
                case 8: {
                    f1.a_2 g5 = (f1.a_2) r;
                    // Kind 8 reads the single row with id 1, returning null when it is absent.
                    f1.c_2 statement$iv5 = g5.G("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1");
                    try {
                        f1.c_2 it5 = statement$iv5;
                        int columnIndex$iv25 = t5.l_2.v(it5, "id");
                        int columnIndex$iv26 = t5.l_2.v(it5, "mosque_name");
                        int columnIndex$iv27 = t5.l_2.v(it5, "mosque_id");
                        int columnIndex$iv28 = t5.l_2.v(it5, "latitude");
                        int columnIndex$iv29 = t5.l_2.v(it5, "longitude");
                        int columnIndex$iv30 = t5.l_2.v(it5, "timezone");
                        int columnIndex$iv31 = t5.l_2.v(it5, "prayer_settings_json");
                        int columnIndex$iv32 = t5.l_2.v(it5, "overrides_json");
                        int columnIndex$iv33 = t5.l_2.v(it5, "marquees_json");
                        int columnIndex$iv34 = t5.l_2.v(it5, "lectures_json");
                        int columnIndex$iv35 = t5.l_2.v(it5, "announcements_json");
                        int columnIndex$iv36 = t5.l_2.v(it5, "player_settings_json");
                        int columnIndex$iv37 = t5.l_2.v(it5, "assets_json");
                        int columnIndex$iv38 = t5.l_2.v(it5, "duty_today_json");
                        int columnIndex$iv39 = t5.l_2.v(it5, "campaigns_json");
                        int columnIndex$iv40 = t5.l_2.v(it5, "finance_summary_json");
                        int columnIndex$iv41 = t5.l_2.v(it5, "events_json");
                        int columnIndex$iv42 = t5.l_2.v(it5, "synced_at");
                        MosqueConfig $receiver2;
                        if (it5.B()) {
                            // id and mosque_id are read as long and narrowed with intValue, so
                            // values past the int range wrap: 4294967297 becomes 1. latitude,
                            // longitude, timezone and finance_summary_json are the only nullable
                            // columns.
                            $receiver2 = new MosqueConfig(Long.valueOf(it5.getLong(columnIndex$iv25)).intValue(), it5.t(columnIndex$iv26), Long.valueOf(it5.getLong(columnIndex$iv27)).intValue(), it5.isNull(columnIndex$iv28) ? null : Double.valueOf(it5.getDouble(columnIndex$iv28)), it5.isNull(columnIndex$iv29) ? null : Double.valueOf(it5.getDouble(columnIndex$iv29)), it5.isNull(columnIndex$iv30) ? null : it5.t(columnIndex$iv30), it5.t(columnIndex$iv31), it5.t(columnIndex$iv32), it5.t(columnIndex$iv33), it5.t(columnIndex$iv34), it5.t(columnIndex$iv35), it5.t(columnIndex$iv36), it5.t(columnIndex$iv37), it5.t(columnIndex$iv38), it5.t(columnIndex$iv39), it5.isNull(columnIndex$iv40) ? null : it5.t(columnIndex$iv40), it5.t(columnIndex$iv41), it5.t(columnIndex$iv42));
                        } else {
                            $receiver2 = null;
                        }
                        return $receiver2;
                    } finally {
                        statement$iv5.close();
                    }
                }
                case 9: {
                    i5.f_2 jsonOptionsBuilder = (i5.f_2) r;
                    // Kind 9 turns on builder flags a and b and leaves c untouched; kind 11 also
                    // clears c, and kind 12 sets b and c but leaves a.
                    jsonOptionsBuilder.b = true;
                    jsonOptionsBuilder.a = true;
                    return w3.x.a;
                }
                case 10: {
                    // Kind 10 ignores its argument and returns a fixed API base address.
                    return "https://player.example/api/v1";
                }
                case 11: {
                    i5.f_2 jsonOptionsBuilder2 = (i5.f_2) r;
                    jsonOptionsBuilder2.b = true;
                    jsonOptionsBuilder2.c = false;
                    jsonOptionsBuilder2.a = true;
                    return w3.x.a;
                }
                case 12: {
                    i5.f_2 jsonOptionsBuilder3 = (i5.f_2) r;
                    jsonOptionsBuilder3.b = true;
                    jsonOptionsBuilder3.c = true;
                    return w3.x.a;
                }
                case 13: {
                    android.content.SharedPreferences.Editor edit = (android.content.SharedPreferences.Editor) r;
                    // Kind 13 only stages removal of the two pending unpair keys; the caller must
                    // commit or apply the editor for them to take effect.
                    edit.remove("pending_unpair_tokens");
                    edit.remove("pending_unpair_attempts");
                    return w3.x.a;
                }
                case 14: {
                    // Hex text of the byte read as unsigned.
                    int value = ((Byte) r).byteValue() & 0xff;
                    a.a_2.P(16);
                    String hex = Integer.toString(value, 16);
                    // Masking maps negative bytes into 128 to 255, so byte -1 gives 255 and hex
                    // "ff"; byte 10 gives the single digit "a" before t4.k_2.n0 receives it with
                    // 2.
                    return t4.k_2.n0(2, hex);
                }
                case 15: {
                    // Kind 15 blocks whichever thread calls it for the given milliseconds, and an
                    // InterruptedException escapes unwrapped.
                    Thread.sleep(((Long) r).longValue());
                    return w3.x.a;
                }
                case 16: {
                    // Kinds 16 and 17 each pull a single field: a marquee's text and a strip row's
                    // key.
                    return ((MarqueeDto) r).text;
                }
                case 17: {
                    return ((StripRow) r).key;
                }
                case 18: {
                    DutyDto duty = (DutyDto) r;
                    StringBuilder stringBuilder = new StringBuilder();
                    // Kind 18 joins the formatted role and the person name with a spaced dash, so
                    // role text R and name N give "R — N"; kind 19 uses a colon and gives "R: N".
                    return stringBuilder.append(MainDisplayKt.formatRole(duty.role)).append(" — ").append(duty.personName).toString();
                }
                case 19: {
                    DutyDto duty2 = (DutyDto) r;
                    StringBuilder stringBuilder2 = new StringBuilder();
                    return stringBuilder2.append(MainDisplayKt.formatRole(duty2.role)).append(": ").append(duty2.personName).toString();
                }
                case 20: {
                    Context context = (Context) r;
                    VideoView videoView = new VideoView(context);
                    // The audio-focus call is made only on API level 26 and above; older devices
                    // get the view as constructed.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationFactory.disableAudioFocus(videoView);
                    }
                    return videoView;
                }
                case 21: {
                    VideoView view = (VideoView) r;
                    // Kind 21 takes an existing view rather than creating one and stops its
                    // playback.
                    view.stopPlayback();
                    return w3.x.a;
                }
                case 22: {
                    f1.c_2 it = (f1.c_2) r;
                    // Kind 22 steps the statement once and reports, as a boxed Boolean, whether
                    // that step produced a row.
                    return Boolean.valueOf(it.B());
                }
                case 23: {
                    f1.c_2 it = (f1.c_2) r;
                    y3.i_2 intList = new y3.i_2();
                    while (it.B()) {
                        // Kind 23 reads the first column of every remaining row as an int, so
                        // 2147483648 wraps to -2147483648. It then hands the collected y3.i_2 to
                        // w1.f_2.J, and no rows means an empty collection is passed.
                        intList.add(Long.valueOf(it.getLong(0)).intValue());
                    }
                    return w1.f_2.J(intList);
                }
                case 24: {
                    b4.g_2 element = (b4.g_2) r;
                    return ((CoroutineDispatcher.Key) null).a(element);
                }
                default: {
                    b4.g_2 element = (b4.g_2) r;
                    return ((ExecutorCoroutineDispatcher.Key) null).a(element);
                }
            }
        } catch (Throwable throwable) {
            // Catching Throwable also catches unchecked exceptions and errors, which are rethrown
            // as they are.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions (such as from Thread.sleep) without wrapping them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
