package app.media;

import android.content.Context;
import android.os.Build;
import android.widget.VideoView;

import androidx.compose.ui.layout.Placeable;

import id.motions.player.data.network.dto.DutyDto;
import id.motions.player.data.network.dto.MarqueeDto;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.internal.StringOpsKt;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import calnonex.NotificationFactory;
import app.ui.display.MainDisplayKt;
import app.ui.display.StripRow;
import entity.AssetEntry;
import entity.MosqueConfig;

// Single-argument lambdas merged into one class, selected by kind.

public final class TaskFunction implements Function1 {
    /**
     * Selects the branch invoke runs; any value outside 0 to 24 falls through to the default
     * branch.
     */
    public final int $kind;

    public TaskFunction(int i) {
        this.$kind = i;
    }

    /**
     * The argument is cast to the type the chosen branch expects, so a mismatched argument throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object r) {
        try {
            switch (this.$kind) {
                case 0: {
                    // The placement scope is not used, so nothing is placed.
                    Placeable.PlacementScope layout = (Placeable.PlacementScope) r;
                    return Unit.INSTANCE;
                }
                case 1: {
                    return (PainterSource) r;
                }
                case 3: {
                    Map.Entry entry = (Map.Entry) r;
                    String key = (String) entry.getKey();
                    JsonElement value = (JsonElement) entry.getValue();
                    // The result is the key after printQuoted, then a colon, then the value's string
                    // form.
                    StringBuilder $this$joinTo$iv = new StringBuilder();
                    StringOpsKt.printQuoted($this$joinTo$iv, key);
                    $this$joinTo$iv.append(':');
                    $this$joinTo$iv.append(value);
                    return $this$joinTo$iv.toString();
                }
                case 4: {
                    SQLiteConnection g = (SQLiteConnection) r;
                    // Oldest last_used_ms comes first; an empty table gives an empty list.
                    SQLiteStatement statement$iv = g.prepare("SELECT * FROM asset_cache ORDER BY last_used_ms ASC");
                    try {
                        SQLiteStatement it = statement$iv;
                        // Column positions are resolved once before the row loop, not per row.
                        int columnIndex$iv = SQLiteStatementUtil.getColumnIndexOrThrow(it, "url");
                        int columnIndex$iv2 = SQLiteStatementUtil.getColumnIndexOrThrow(it, "local_path");
                        int columnIndex$iv3 = SQLiteStatementUtil.getColumnIndexOrThrow(it, "checksum");
                        int columnIndex$iv4 = SQLiteStatementUtil.getColumnIndexOrThrow(it, "size_bytes");
                        int columnIndex$iv5 = SQLiteStatementUtil.getColumnIndexOrThrow(it, "last_used_ms");
                        int columnIndex$iv6 = SQLiteStatementUtil.getColumnIndexOrThrow(it, "updated_at");
                        ArrayList list = new ArrayList();
                        while (it.step()) {
                            // checksum is the only column that may be null; the others are read
                            // directly.
                            AssetEntry assetEntry = new AssetEntry(it.getText(columnIndex$iv), it.getText(columnIndex$iv2), it.isNull(columnIndex$iv3) ? null : it.getText(columnIndex$iv3), it.getLong(columnIndex$iv4), it.getLong(columnIndex$iv5), it.getText(columnIndex$iv6));
                            list.add(assetEntry);
                        }
                        return list;
                    } finally {
                        // Closed in finally so the statement is released even if a row read
                        // throws.
                        statement$iv.close();
                    }
                }
                case 5: {
                    SQLiteConnection g2 = (SQLiteConnection) r;
                    // COALESCE turns the NULL sum of an empty table into 0.
                    SQLiteStatement statement$iv2 = g2.prepare("SELECT COALESCE(SUM(size_bytes), 0) FROM asset_cache");
                    try {
                        SQLiteStatement it2 = statement$iv2;
                        // 0 is also returned if no row comes back.
                        return it2.step() ? it2.getLong(0) : 0L;
                    } finally {
                        statement$iv2.close();
                    }
                }
                case 6: {
                    SQLiteConnection g3 = (SQLiteConnection) r;
                    SQLiteStatement statement$iv3 = g3.prepare("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1");
                    try {
                        SQLiteStatement it3 = statement$iv3;
                        int columnIndex$iv7 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "id");
                        int columnIndex$iv8 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "mosque_name");
                        int columnIndex$iv9 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "mosque_id");
                        int columnIndex$iv10 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "latitude");
                        int columnIndex$iv11 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "longitude");
                        int columnIndex$iv12 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "timezone");
                        int columnIndex$iv13 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "prayer_settings_json");
                        int columnIndex$iv14 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "overrides_json");
                        int columnIndex$iv15 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "marquees_json");
                        int columnIndex$iv16 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "lectures_json");
                        int columnIndex$iv17 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "announcements_json");
                        int columnIndex$iv18 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "player_settings_json");
                        int columnIndex$iv19 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "assets_json");
                        int columnIndex$iv20 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "duty_today_json");
                        int columnIndex$iv21 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "campaigns_json");
                        int columnIndex$iv22 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "finance_summary_json");
                        int columnIndex$iv23 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "events_json");
                        int columnIndex$iv24 = SQLiteStatementUtil.getColumnIndexOrThrow(it3, "synced_at");
                        MosqueConfig $receiver;
                        if (it3.step()) {
                            $receiver = new MosqueConfig(Long.valueOf(it3.getLong(columnIndex$iv7)).intValue(), it3.getText(columnIndex$iv8), Long.valueOf(it3.getLong(columnIndex$iv9)).intValue(), it3.isNull(columnIndex$iv10) ? null : Double.valueOf(it3.getDouble(columnIndex$iv10)), it3.isNull(columnIndex$iv11) ? null : Double.valueOf(it3.getDouble(columnIndex$iv11)), it3.isNull(columnIndex$iv12) ? null : it3.getText(columnIndex$iv12), it3.getText(columnIndex$iv13), it3.getText(columnIndex$iv14), it3.getText(columnIndex$iv15), it3.getText(columnIndex$iv16), it3.getText(columnIndex$iv17), it3.getText(columnIndex$iv18), it3.getText(columnIndex$iv19), it3.getText(columnIndex$iv20), it3.getText(columnIndex$iv21), it3.isNull(columnIndex$iv22) ? null : it3.getText(columnIndex$iv22), it3.getText(columnIndex$iv23), it3.getText(columnIndex$iv24));
                        } else {
                            $receiver = null;
                        }
                        return $receiver;
                    } finally {
                        statement$iv3.close();
                    }
                }
                case 7: {
                    SQLiteConnection g4 = (SQLiteConnection) r;
                    // Deletes every row, not just id 1.
                    SQLiteStatement statement$iv4 = g4.prepare("DELETE FROM mosque_config");
                    try {
                        SQLiteStatement it4 = statement$iv4;
                        // One step runs the delete; no rows are read.
                        it4.step();
                    } finally {
                        statement$iv4.close();
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    SQLiteConnection g5 = (SQLiteConnection) r;
                    // Only row id 1 is read; null is returned when it is absent.
                    SQLiteStatement statement$iv5 = g5.prepare("SELECT * FROM mosque_config WHERE id = 1 LIMIT 1");
                    try {
                        SQLiteStatement it5 = statement$iv5;
                        int columnIndex$iv25 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "id");
                        int columnIndex$iv26 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "mosque_name");
                        int columnIndex$iv27 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "mosque_id");
                        int columnIndex$iv28 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "latitude");
                        int columnIndex$iv29 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "longitude");
                        int columnIndex$iv30 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "timezone");
                        int columnIndex$iv31 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "prayer_settings_json");
                        int columnIndex$iv32 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "overrides_json");
                        int columnIndex$iv33 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "marquees_json");
                        int columnIndex$iv34 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "lectures_json");
                        int columnIndex$iv35 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "announcements_json");
                        int columnIndex$iv36 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "player_settings_json");
                        int columnIndex$iv37 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "assets_json");
                        int columnIndex$iv38 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "duty_today_json");
                        int columnIndex$iv39 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "campaigns_json");
                        int columnIndex$iv40 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "finance_summary_json");
                        int columnIndex$iv41 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "events_json");
                        int columnIndex$iv42 = SQLiteStatementUtil.getColumnIndexOrThrow(it5, "synced_at");
                        MosqueConfig $receiver2;
                        if (it5.step()) {
                            // id and mosque_id are read as long and narrowed with intValue, so
                            // 4294967301 becomes 5. Latitude, longitude, timezone and
                            // finance_summary_json may be null.
                            $receiver2 = new MosqueConfig(Long.valueOf(it5.getLong(columnIndex$iv25)).intValue(), it5.getText(columnIndex$iv26), Long.valueOf(it5.getLong(columnIndex$iv27)).intValue(), it5.isNull(columnIndex$iv28) ? null : Double.valueOf(it5.getDouble(columnIndex$iv28)), it5.isNull(columnIndex$iv29) ? null : Double.valueOf(it5.getDouble(columnIndex$iv29)), it5.isNull(columnIndex$iv30) ? null : it5.getText(columnIndex$iv30), it5.getText(columnIndex$iv31), it5.getText(columnIndex$iv32), it5.getText(columnIndex$iv33), it5.getText(columnIndex$iv34), it5.getText(columnIndex$iv35), it5.getText(columnIndex$iv36), it5.getText(columnIndex$iv37), it5.getText(columnIndex$iv38), it5.getText(columnIndex$iv39), it5.isNull(columnIndex$iv40) ? null : it5.getText(columnIndex$iv40), it5.getText(columnIndex$iv41), it5.getText(columnIndex$iv42));
                        } else {
                            $receiver2 = null;
                        }
                        return $receiver2;
                    } finally {
                        statement$iv5.close();
                    }
                }
                case 9: {
                    JsonBuilder jsonOptionsBuilder = (JsonBuilder) r;
                    jsonOptionsBuilder.setIgnoreUnknownKeys(true);
                    jsonOptionsBuilder.setEncodeDefaults(true);
                    return Unit.INSTANCE;
                }
                case 10: {
                    return "https://player.example/api/v1";
                }
                case 11: {
                    JsonBuilder jsonOptionsBuilder2 = (JsonBuilder) r;
                    jsonOptionsBuilder2.setIgnoreUnknownKeys(true);
                    // Unlike case 9, c is set explicitly here.
                    jsonOptionsBuilder2.setExplicitNulls(false);
                    jsonOptionsBuilder2.setEncodeDefaults(true);
                    return Unit.INSTANCE;
                }
                case 12: {
                    JsonBuilder jsonOptionsBuilder3 = (JsonBuilder) r;
                    jsonOptionsBuilder3.setIgnoreUnknownKeys(true);
                    jsonOptionsBuilder3.setExplicitNulls(true);
                    return Unit.INSTANCE;
                }
                case 13: {
                    android.content.SharedPreferences.Editor edit = (android.content.SharedPreferences.Editor) r;
                    // Both pending unpair keys are removed in the same edit, so they are cleared
                    // together.
                    edit.remove("pending_unpair_tokens");
                    edit.remove("pending_unpair_attempts");
                    return Unit.INSTANCE;
                }
                case 14: {
                    // Hex text of the byte read as unsigned.
                    int value = ((Byte) r).byteValue() & 0xff;
                    CharsKt.checkRadix(16);
                    // Integer.toString adds no leading zero: byte 10 gives "a", byte -1 gives
                    // "ff".
                    String hex = Integer.toString(value, 16);
                    return StringsKt.padStart(hex, 2, '0');
                }
                case 15: {
                    // Blocks the calling thread; InterruptedException leaves through
                    // rethrowUnchecked unwrapped.
                    Thread.sleep(((Long) r).longValue());
                    return Unit.INSTANCE;
                }
                case 16: {
                    return ((MarqueeDto) r).getText();
                }
                case 17: {
                    return ((StripRow) r).getKey();
                }
                case 18: {
                    DutyDto duty = (DutyDto) r;
                    StringBuilder stringBuilder = new StringBuilder();
                    // Same text as case 19 except for the separator, " — " here and ": " there.
                    return stringBuilder.append(MainDisplayKt.formatRole(duty.getRole())).append(" — ").append(duty.getPersonName()).toString();
                }
                case 19: {
                    DutyDto duty2 = (DutyDto) r;
                    StringBuilder stringBuilder2 = new StringBuilder();
                    return stringBuilder2.append(MainDisplayKt.formatRole(duty2.getRole())).append(": ").append(duty2.getPersonName()).toString();
                }
                case 20: {
                    Context context = (Context) r;
                    VideoView videoView = new VideoView(context);
                    // Audio focus is turned off only on API 26 and later; older devices keep the
                    // default.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationFactory.disableAudioFocus(videoView);
                    }
                    return videoView;
                }
                case 21: {
                    VideoView view = (VideoView) r;
                    view.stopPlayback();
                    return Unit.INSTANCE;
                }
                case 22: {
                    SQLiteStatement it = (SQLiteStatement) r;
                    // Steps once; true means a row was returned.
                    return Boolean.valueOf(it.step());
                }
                case 23: {
                    SQLiteStatement it = (SQLiteStatement) r;
                    java.util.List intList = CollectionsKt.createListBuilder();
                    // Only the first column of each row is read, narrowed to int.
                    while (it.step()) {
                        intList.add(Long.valueOf(it.getLong(0)).intValue());
                    }
                    return CollectionsKt.build(intList);
                }
                case 24: {
                    CoroutineContext.Element element = (CoroutineContext.Element) r;
                    return element instanceof CoroutineDispatcher ? element : null;
                }
                default: {
                    CoroutineContext.Element element = (CoroutineContext.Element) r;
                    return element instanceof ExecutorCoroutineDispatcher ? element : null;
                }
            }
        } catch (Throwable throwable) {
            // Every throwable, checked ones included, leaves as it came, not wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions (such as from Thread.sleep) without wrapping them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown and the return is never
        // reached.
        throw (T) thrown;
    }
}
