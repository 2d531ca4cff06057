package app.assets

import android.graphics.BitmapFactory
import entity.AssetEntry
import id.motions.player.data.network.dto.AssetDto
import java.io.File
import java.io.IOException
import java.util.UUID
import okhttp3.Request

/**
 * Mengunduh satu asset ke file temporer, memvalidasi hasilnya
 * (HTTP 2xx, panjang sesuai, Content-Type untuk audio, isi gambar),
 * lalu rename ke nama final dan simpan ke DB.
 *
 * Kegagalan validasi -> throw.
 */
class AssetDownloadJob(
    private val manager: AssetCacheManager,
    private val asset: AssetDto,
    private val force: Boolean
) {

    /**
     * Mengunduh URL asset, lalu tulis hasilnya ke file tujuan.
     * Validasi pertama: struktur respons HTTP sendiri.
     */
    suspend fun run() {
        val url = asset.url
        val finalFile = manager.fileFor(url, force = force)
        // Nama file temp unik per job.
        val tempFile = File(finalFile.parent, "${finalFile.name}.${UUID.randomUUID()}.tmp")
        try {
            val request = Request.Builder().url(url).build()
            manager.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code} saat unduh $url")
                }
                val body = response.body ?: throw IOException("Body null untuk $url")
                val serverReportedLength = body.contentLength()
                val contentType = body.contentType()?.toString()

                // Salin body dari source ke file temp secara streaming.
                tempFile.outputStream().use { out ->
                    body.source().inputStream().copyTo(out)
                }

                val downloadedLength = tempFile.length()
                // Validasi panjang: kosong, atau beda dengan Content-Length
                // yang dikirim server -> tolak.
                if (downloadedLength <= 0 || (serverReportedLength >= 0 && downloadedLength != serverReportedLength)) {
                    throw IOException(
                        "Unduhan tidak utuh (${tempFile.length()} dari $serverReportedLength byte) untuk $url"
                    )
                }

                // Validasi kedua: audio nggak boleh ternyata halaman HTML/JSON/teks,
                // dan gambar harus benar-benar bisa dibaca.
                if (contentType != null) {
                    // Parameters are dropped, so "text/html; charset=utf-8" becomes "text/html".
                    // This check runs for every download, forced or not.
                    val ct = contentType.substringBefore(';').trim().lowercase()
                    if (ct == "text/html" || ct == "application/json" || ct == "text/plain") {
                        throw IOException(
                            "Bukan berkas suara ($contentType): $url"
                        )
                    }
                }
                if (ImageTypeCheck.isImage(url, contentType)) {
                    val ok = runCatching {
                        // inJustDecodeBounds reads only the header and allocates no pixels. An
                        // unreadable file leaves the width or height at zero or below, and decode
                        // exceptions become false.
                        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeFile(tempFile.absolutePath, opts)
                        opts.outWidth > 0 && opts.outHeight > 0
                    }.getOrDefault(false)
                    if (!ok) {
                        throw IOException("Gambar rusak / tidak dapat dibaca: $url")
                    }
                }
            }

            // Rename ke nama final.
            if (!(tempFile.exists() && tempFile.renameTo(finalFile))) {
                throw IOException("Gagal rename temp file untuk $url")
            }
            // Simpan metadata hanya setelah file benar-benar lolos semua validasi.
            manager.dao.insertEntry(
                AssetEntry(
                    url = asset.url,
                    path = finalFile.absolutePath,
                    checksum = asset.checksum,
                    size = finalFile.length(),
                    lastAccess = System.currentTimeMillis(),
                    updatedAt = ""
                )
            )
        } finally {
            // Bersihin file temp selalu — baik berhasil/gagal/cancel — supaya
            // nggak ada file setengah jadi nyasar di sendisk.
            if (tempFile.exists()) tempFile.delete()
        }
    }
}

internal object ImageTypeCheck {
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp")

    /** An "image/..." content type, or else an image file extension in the URL path. */
    fun isImage(url: String, contentType: String?): Boolean =
        contentType?.lowercase()?.startsWith("image/") == true ||
            url.substringBefore('?').substringAfterLast('.', "").lowercase() in IMAGE_EXTENSIONS
}
