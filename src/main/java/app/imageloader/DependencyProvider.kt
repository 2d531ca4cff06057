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
import kotlinx.serialization.descriptors.SerialDescriptor
import app.sync.SyncHolderManager

/**
 * Each id selects one value to produce, and ids not listed fall through to the TriggerEventDto
 * serializer.
 */
class DependencyProvider(@JvmField val id: Int) : () -> Any? {

    /**
     * The serializer argument is ignored; this constructor always selects the kotlin.Unit
     * descriptor.
     */
    constructor(serializer: h5.s0_2<*>) : this(12)

    override fun invoke(): Any? {
        when (id) {
            0 -> return l5.u_2(l5.t_2())
            1 -> return null
            // Every call builds a new state object, so callers that need a shared instance must
            // keep the result.
            2 -> return mutableIntStateOf(0)
            3 -> return mutableStateOf(false)
            4 -> return mutableIntStateOf(0)
            5 -> {
                // Ids 5, 6 and 9 throw until SyncHolderManager.holder has been set.
                val holder = SyncHolderManager.holder
                return if (holder != null) {
                    holder.api
                } else {
                    throw IllegalStateException("PlayerApiHolder belum diinisialisasi — panggil init() di Application.onCreate")
                }
            }
            6 -> {
                val holder = SyncHolderManager.holder
                return if (holder != null) {
                    holder.api
                } else {
                    throw IllegalStateException("PlayerApiHolder belum diinisialisasi — panggil init() di Application.onCreate")
                }
            }
            7 -> return mutableStateOf(false)
            // Whole seconds since boot, truncated; 125400 ms gives 125.
            8 -> return SystemClock.elapsedRealtime() / 1000L
            9 -> {
                val holder = SyncHolderManager.holder
                return if (holder != null) {
                    holder.api
                } else {
                    throw IllegalStateException("PlayerApiHolder belum diinisialisasi — panggil init() di Application.onCreate")
                }
            }
            // Any reflection failure yields null, so callers must handle the method being absent.
            10 -> return try {
                val method = SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                method.isAccessible = true
                method
            } catch (t: Throwable) { null }
            11 -> return try {
                // Null when the lazy method is null, or when the lookup on its return type fails.
                val returnType = ((h1.c_2.d as Lazy<*>).value as Method?)?.returnType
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
                val kind = f5.i_2.g
                val typeParameters = arrayOf<SerialDescriptor>()
                // The name is a non-blank literal, so this check never throws.
                if ("kotlin.Unit".isBlank()) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                if (kind == f5.i_2.d) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                val builder = f5.a_2("kotlin.Unit")
                return f5.e_2("kotlin.Unit", kind, builder.b.size, typeParameters.toList(), builder)
            }
            13 -> return i5.v_2.b
            14 -> return i5.s.b
            15 -> return i5.q.b
            16 -> return i5.u_2.b
            17 -> return i5.e_2.b
            18 -> return "https://player-api.example/api/v1"

            19 -> {
                val stringSerializer = h5.g1_2.a
                // The inner h5.c_2 wraps the same string serializer used for the keys.
                return h5.g0_2(stringSerializer, h5.c_2(stringSerializer, 0))
            }

            20 -> return h5.c_2(FundSummaryDto.serializer(), 0)
            21 -> return h5.c_2(PrayerOverrideDto.serializer(), 0)
            22 -> return h5.c_2(MarqueeDto.serializer(), 0)
            23 -> return h5.c_2(LectureDto.serializer(), 0)
            24 -> return h5.c_2(AnnouncementDto.serializer(), 0)
            25 -> return h5.c_2(AssetDto.serializer(), 0)
            26 -> return h5.c_2(DutyDto.serializer(), 0)
            27 -> return h5.c_2(CampaignDto.serializer(), 0)
            28 -> return h5.c_2(EventDto.serializer(), 0)
            else -> return h5.c_2(TriggerEventDto.serializer(), 0)
        }
    }
}
