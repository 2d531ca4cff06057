/*
 * Produces a value chosen by id each time it is invoked, and nothing is cached between calls. Ids
 * 2, 3, 4 and 7 give fresh Compose state holders. Ids 5, 6 and 9 give the api of the current sync
 * holder. Id 8 gives elapsed seconds since boot. Ids 10 and 11 give reflective handles into
 * SQLiteDatabase internals. Id 12 gives a serial descriptor and id 18 a fixed base URL string. Ids
 * 19 to 28 give serializers for string maps and DTO lists. Every id not matched, 13 to 17
 * included, falls through to the TriggerEventDto list serializer.
 */
package app.imageloader

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.os.SystemClock
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import id.motions.player.data.network.dto.AnnouncementDto
import id.motions.player.data.network.dto.AssetDto
import id.motions.player.data.network.dto.CampaignDto
import id.motions.player.data.network.dto.DutyDto
import id.motions.player.data.network.dto.EventDto
import id.motions.player.data.network.dto.FundSummaryDto
import id.motions.player.data.network.dto.LectureDto
import id.motions.player.data.network.dto.MarqueeDto
import id.motions.player.data.network.dto.PrayerOverrideDto
import id.motions.player.data.network.dto.TriggerEventDto
import java.lang.reflect.Method
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import app.sync.SyncHolderManager

class DependencyProvider(@JvmField val id: Int) : () -> Any? {

    /**
     * This constructor always sets id 12, so invoke returns the kotlin.Unit descriptor whatever
     * serializer is passed.
     */
    constructor(serializer: KSerializer<*>) : this(12)

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {
        when (id) {
            // Id 1 produces null.
            1 -> return null
            2 -> return mutableIntStateOf(0)
            3 -> return mutableStateOf(false)
            4 -> return mutableIntStateOf(0)
            // Ids 5, 6 and 9 share this logic. They return the api of the current holder and throw
            // IllegalStateException when no holder has been set.
            5 -> {
                val holder = SyncHolderManager.current
                return if (holder != null) {
                    holder.api
                } else {
                    throw IllegalStateException("PlayerApiHolder belum diinisialisasi — panggil init() di Application.onCreate")
                }
            }
            6 -> {
                val holder = SyncHolderManager.current
                return if (holder != null) {
                    holder.api
                } else {
                    throw IllegalStateException("PlayerApiHolder belum diinisialisasi — panggil init() di Application.onCreate")
                }
            }
            7 -> return mutableStateOf(false)
            // Integer division truncates to whole seconds since boot. For example, 12,345 ms gives
            // 12.
            8 -> return SystemClock.elapsedRealtime() / 1000L
            9 -> {
                val holder = SyncHolderManager.current
                return if (holder != null) {
                    holder.api
                } else {
                    throw IllegalStateException("PlayerApiHolder belum diinisialisasi — panggil init() di Application.onCreate")
                }
            }
            10 -> return try {
                // The method is looked up by name and forced accessible. Any failure, such as the
                // method being absent on this platform, yields null instead of an exception.
                val method = SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                method.isAccessible = true
                method
            } catch (t: Throwable) { null }
            11 -> return try {
                // Builds a separate id-10 provider to get getThreadSession, then looks up
                // beginTransaction on its return type with (int, SQLiteTransactionListener, int,
                // CancellationSignal) parameters. The result is null when id 10 gave null or when
                // the lookup throws.
                val returnType = (DependencyProvider(10)() as Method?)?.returnType
                returnType?.getDeclaredMethod(
                    "beginTransaction",
                    Int::class.javaPrimitiveType,
                    SQLiteTransactionListener::class.java,
                    Int::class.javaPrimitiveType,
                    CancellationSignal::class.java
                )
            } catch (t: Throwable) { null }
            12 -> {
                // Serial descriptor for kotlin.Unit
                val kind = StructureKind.OBJECT
                val typeParameters = arrayOf<SerialDescriptor>()
                if ("kotlin.Unit".isBlank()) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                if (kind == StructureKind.CLASS) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                return buildSerialDescriptor("kotlin.Unit", kind, *typeParameters)
            }
            18 -> return "https://player-api.example/api/v1"

            19 -> {
                // The result serializes a Map<String, List<String>>.
                val stringSerializer = String.serializer()
                // The inner list wraps the same string serializer used for the keys.
                return MapSerializer(stringSerializer, ListSerializer(stringSerializer))
            }

            // Ids 20 to 28 each wrap the serializer of one DTO type in a new list serializer on
            // every call.
            20 -> return ListSerializer(FundSummaryDto.serializer())
            21 -> return ListSerializer(PrayerOverrideDto.serializer())
            22 -> return ListSerializer(MarqueeDto.serializer())
            23 -> return ListSerializer(LectureDto.serializer())
            24 -> return ListSerializer(AnnouncementDto.serializer())
            25 -> return ListSerializer(AssetDto.serializer())
            26 -> return ListSerializer(DutyDto.serializer())
            27 -> return ListSerializer(CampaignDto.serializer())
            28 -> return ListSerializer(EventDto.serializer())
            else -> return ListSerializer(TriggerEventDto.serializer())
        }
    }
}
