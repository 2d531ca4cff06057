/*
 * Checks a server for a newer build of this app, downloads and verifies it, and hands it to the
 * system package installer. checkForUpdates reads a JSON release manifest from a fixed path on the
 * server URL and picks up-to-date, hold or install. Install streams the APK through
 * downloadAndStage, which checks size, SHA-256, package, version and signer before recording it as
 * ready in store.prefs. resumeInstall later reads that record, rehashes the file and commits a
 * PackageInstaller session, and handleStalePrompt abandons a session left unanswered. The
 * companion preference keys carry the state shared by these calls.
 */
package id.motions.player.core.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log

import id.motions.player.BuildConfig
import id.motions.player.MainActivity

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

import serialization.appJson

import bridge.PlayerBridge

import updater.Decision
import updater.Hold
import updater.Install
import updater.SHA256_PATTERN
import updater.UpToDate
import updater.UpdateStore

/**
 * Takes the server URL through a provider so each check reads the current setting; a null result
 * means settings storage is not ready yet.
 */
class AppUpdater(
    private val context: Context,
    private val serverUrlProvider: () -> String?,
) {
    private val store = UpdateStore(context)
    /**
     * Staging area for downloads; every file this class writes or keeps there is named
     * motions-player-<versionCode>.apk, with a .part suffix while still downloading.
     */
    private val updatesDir = File(context.cacheDir, "updates")

    /**
     * Only report writes this. Staging and commit reset it to null so the next report is shown
     * even if its text matches an earlier one.
     */
    @Volatile
    private var lastMessage: String? = null

    /** Menampilkan status hanya bila berbeda dari pesan terakhir yang dikirim lewat sini. */
    fun report(message: String) {
        if (lastMessage == message) return
        lastMessage = message
        store.setStatus(message)
    }

    /**
     * With redirects off, a 3xx reply counts as unsuccessful for the manifest and as a non-200
     * error for the APK download.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)     // batas waktu membuka koneksi
        .readTimeout(60, TimeUnit.SECONDS)        // stream diam 60 s = dianggap gagal
        .callTimeout(15, TimeUnit.MINUTES)        // batas total satu panggilan, termasuk unduhan APK
        .followRedirects(false)                   // pengalihan tidak diikuti: permintaan tetap
        .followSslRedirects(false)                // di alamat yang sudah diperiksa
        .build()

    /** Mengambil manifes rilis dan, bila ada versi baru yang sah, mengunduh APK-nya.
     *  Mengembalikan false hanya bila penyimpanan setelan belum siap. */
    fun checkForUpdates(manual: Boolean): Boolean {
        // The Boolean only tells the caller whether the check could run at all; network, parse and
        // validation problems still return true and leave their outcome in the status.
        val baseUrl = serverUrlProvider()
        if (baseUrl == null) {
            report("Penyimpanan setelan belum siap — pemeriksaan pembaruan ditunda")
            return false
        }
        val manifestUrl = baseUrl.toHttpUrlOrNull()?.newBuilder()
            ?.encodedPath("/downloads/motions-player.json")
            ?.query(null)
            ?.fragment(null)
            ?.build()
        if (manifestUrl == null) {
            store.setStatus("Alamat server tidak valid — tidak bisa memeriksa pembaruan")
            return true
        }

        // Network errors, the size cap in readCapped and JSON decoding failures all land in
        // onFailure; a 404 or other non-2xx reply yields null after setting its own status, and
        // either way the method returns true with no decision.
        val manifest = runCatching {
            val request = Request.Builder().url(manifestUrl).get()
                .header("Cache-Control", "no-cache")
                .build()
            httpClient.newCall(request).execute().use { response ->
                when {
                    response.code == 404 -> {
                        store.setStatus("Server belum menerbitkan info rilis")
                        null
                    }
                    !response.isSuccessful -> {
                        store.setStatus("Gagal memeriksa pembaruan (HTTP ${response.code})")
                        null
                    }
                    else -> {
                        val responseBody = response.body ?: error("respons kosong")
                        val body = responseBody.byteStream().use { it.readCapped(65_536) }
                        appJson.decodeFromString(ReleaseManifest.serializer(), body.toString(Charsets.UTF_8))
                    }
                }
            }
        }.onFailure { e ->
            store.setStatus("Gagal memeriksa pembaruan: ${e.message ?: e::class.simpleName}")
        }.getOrNull() ?: return true

        // A stored 0 becomes null, so it can never equal a real version code in the failure check
        // below.
        val failedCode = store.prefs.getInt(PREF_FAILED_VERSION, 0).takeIf { it > 0 }
        val failures = store.prefs.getInt(PREF_FAILURE_COUNT, 0)
        // The branches are tried in order and the first match wins. A manifest with an older or
        // equal versionCode is up to date even when paused or malformed, and the sha256 is
        // validated in the same trimmed, lowercased form that downloadAndStage compares against.
        val decision: Decision = when {
            manifest.versionCode <= BuildConfig.VERSION_CODE -> UpToDate
            manifest.paused -> Hold("Rilis v${manifest.versionName} sedang ditahan oleh pengelola")
            Build.VERSION.SDK_INT < manifest.minSdk ->
                Hold("Android perangkat terlalu lama untuk v${manifest.versionName}")
            !SHA256_PATTERN.matches(manifest.sha256.trim().lowercase()) ->
                Hold("Manifes rilis rusak (sha256 tidak valid)")
            // MAX_APK_BYTES is 100 MiB, so a size of 0, a negative size or anything above
            // 104,857,600 bytes holds the release.
            manifest.sizeBytes !in 1..MAX_APK_BYTES ->
                Hold("Manifes rilis rusak (ukuran ${manifest.sizeBytes} byte)")
            // Only the release that failed is blocked: after 3 recorded failures of version 42,
            // manifests for 42 are held, but a manifest for 43 goes on.
            failedCode == manifest.versionCode && failures >= MAX_DOWNLOAD_FAILURES ->
                Hold("v${manifest.versionName} gagal dipasang $failures kali — menunggu rilis berikutnya")
            else -> {
                val apkUrl = resolveApkUrl(baseUrl, manifest.url)
                if (apkUrl == null) Hold("Alamat APK di luar server Motions ditolak")
                else Install(manifest, apkUrl)
            }
        }
        when (decision) {
            UpToDate -> {
                store.setStatus("Sudah versi terbaru (v${BuildConfig.VERSION_NAME})")
                cleanOldUpdates()
            }
            is Hold -> store.setStatus(decision.message)
            is Install -> {
                // Setelah unduhan gagal, pemeriksaan otomatis menunggu sebelum mencoba lagi;
                // pemeriksaan manual langsung mencoba.
                val sinceFailure =
                    System.currentTimeMillis() - store.prefs.getLong(PREF_LAST_DL_FAILURE_AT, 0L)
                // A stored time of 0 gives a huge difference and a clock set backwards gives a
                // negative one, and neither falls in the 6-hour window, so both proceed to the
                // download.
                if (!manual && sinceFailure in 0 until DOWNLOAD_FAILURE_COOLDOWN_MS) {
                    report("Unduhan terakhir gagal — v${decision.release.versionName} dicoba lagi nanti")
                    return true
                }
                downloadAndStage(decision.url, decision.release)
            }
        }
        return true
    }

    /** Menyelesaikan alamat APK dari manifes terhadap alamat server; hanya diterima bila
     *  skema, host dan port-nya sama dengan alamat server. */
    private fun resolveApkUrl(baseUrl: String, relative: String): HttpUrl? {
        // A relative path resolves against the server URL's own path, while an absolute URL on
        // another scheme, host or port, or one that does not resolve, yields null.
        val base = baseUrl.toHttpUrlOrNull() ?: return null
        return base.resolve(relative.trim())
            ?.takeIf { it.scheme == base.scheme && it.host == base.host && it.port == base.port }
    }

    private fun downloadAndStage(url: HttpUrl, release: ReleaseManifest) {
        val expectedSha = release.sha256.trim().lowercase()
        val apkFile = File(updatesDir, "motions-player-${release.versionCode}.apk")

        // Berkas yang sudah utuh dan tercatat siap tidak diunduh ulang.
        if (store.prefs.getInt(PREF_READY_VERSION, 0) == release.versionCode &&
            apkFile.exists() && hash(apkFile) == expectedSha
        ) {
            store.setStatus("v${release.versionName} siap dipasang — menunggu momen aman")
            return
        }

        updatesDir.mkdirs()
        val partFile = File(updatesDir, apkFile.name + ".part")

        // Any exception thrown in this block, including the validation reasons passed to error,
        // becomes the failure message shown in the status.
        val failure = runCatching {
            val request = Request.Builder().url(url).get()
                .header("Cache-Control", "no-cache")
                .build()
            httpClient.newCall(request).execute().use { response ->
                if (response.code != 200) error("HTTP ${response.code}")
                val body = response.body ?: error("respons kosong")
                val digest = MessageDigest.getInstance("SHA-256")
                var received = 0L
                body.byteStream().use { input ->
                    partFile.outputStream().use { output ->
                        val buffer = ByteArray(65_536)
                        // Hashing while writing avoids a second pass over the file, and the size
                        // check runs before the write so an oversized body never grows the .part
                        // file past the manifest size plus one buffer.
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            received += n
                            // Hentikan segera bila melebihi ukuran di manifes.
                            if (received > release.sizeBytes) error("berkas lebih besar dari manifes")
                            digest.update(buffer, 0, n)
                            output.write(buffer, 0, n)
                        }
                    }
                }
                // Catches a body that ends early; for example 900 bytes received against a
                // manifest size of 1000 rejects the download.
                if (received != release.sizeBytes) {
                    error("ukuran $received byte ≠ manifes ${release.sizeBytes}")
                }
                if (digest.digest().toHex() != expectedSha) {
                    error("SHA-256 tidak cocok (unduhan rusak)")
                }
            }
            // Valid dulu, BARU naik pangkat. Selama masih .part, berkas ini dianggap belum ada.
            apkFile.delete()
            if (!partFile.renameTo(apkFile)) error("tidak bisa menyimpan berkas")
            // validateApk runs only after the rename because it reads the final file; a rejection
            // here is still cleaned up below, which deletes apkFile as well.
            validateApk(apkFile, release.versionCode)?.let { error(it) }
        }.exceptionOrNull()

        if (failure != null) {
            // Both files are removed so a failed download leaves nothing that resumeInstall or the
            // ready check could pick up.
            partFile.delete()
            apkFile.delete()
            store.markFailed(release.versionCode)
            store.prefs.edit().putLong(PREF_LAST_DL_FAILURE_AT, System.currentTimeMillis()).apply()
            store.setStatus("Unduhan v${release.versionName} ditolak: ${failure.message}")
        } else {
            // Removes every other entry in updatesDir, including older APKs and stray .part files,
            // so only the newly staged release remains.
            updatesDir.listFiles()?.forEach { if (it != apkFile) it.delete() }
            store.prefs.edit().putLong(PREF_LAST_DL_FAILURE_AT, 0L).apply()
            // The ready version, name and hash are what resumeInstall later reads; the hash stored
            // here is the expected one that the download was just checked against.
            store.prefs.edit().putInt(PREF_READY_VERSION, release.versionCode).apply()
            store.prefs.edit().putString(PREF_READY_NAME, release.versionName).apply()
            store.prefs.edit().putString(PREF_READY_SHA256, expectedSha).apply()
            lastMessage = null
            store.setStatus("v${release.versionName} siap dipasang — menunggu momen aman")
        }
    }

    /** Hapus status dan berkas unduhan yang tidak lebih baru dari versi terpasang,
     *  juga sisa unduhan .part. */
    fun cleanOldUpdates() {
        // A ready record that is not newer than the installed build is cleared, while 0, meaning
        // nothing ready, is left alone.
        if (store.prefs.getInt(PREF_READY_VERSION, 0) in 1..BuildConfig.VERSION_CODE) {
            store.clearReady()
        }
        // With version 41 installed, motions-player-42.apk is kept, while motions-player-40.apk,
        // motions-player-42.apk.part and any name the pattern does not match are deleted.
        val keep = Regex("""motions-player-(\d+)\.apk(\.part)?""")
        updatesDir.listFiles()?.forEach { file ->
            val keepIt = keep.matchEntire(file.name)?.groupValues?.get(1)?.toIntOrNull()
                ?.let { it > BuildConfig.VERSION_CODE } == true && !file.name.endsWith(".part")
            if (!keepIt) file.delete()
        }
    }

    /** Menulis APK ke sesi PackageInstaller baru lalu meng-commit-nya; mengembalikan id sesi. */
    fun commitInstallSession(apkFile: File): Int {
        val installer = context.packageManager.packageInstaller
        // Sesi lama milik aplikasi ini dibatalkan lebih dulu.
        installer.mySessions.forEach { runCatching { installer.abandonSession(it.sessionId) } }

        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(context.packageName)
        params.setSize(apkFile.length())
        // On API 31 and later the session asks to update without a confirmation prompt; older
        // versions have no such parameter.
        if (Build.VERSION.SDK_INT >= 31) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
        }

        val sessionId = installer.createSession(params)
        val session = installer.openSession(sessionId)
        session.use {
            session.openWrite("motions-player.apk", 0, apkFile.length()).use { out ->
                apkFile.inputStream().use { it.copyTo(out) }
                session.fsync(out)
            }
            val intent = Intent(context, AppUpdateStatusReceiver::class.java)
                .setAction("id.motions.player.action.INSTALL_STATUS")
            // Using sessionId as the request code gives each session its own PendingIntent. On API
            // 31 and later it must be mutable so the installer can add its status extras to the
            // broadcast.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
            val statusIntent = PendingIntent.getBroadcast(context, sessionId, intent, flags)
            // commit returns at once; the install result arrives later as a broadcast to
            // AppUpdateStatusReceiver, not through this method's return value.
            session.commit(statusIntent.intentSender)
        }
        Log.i(TAG, "Sesi pemasangan $sessionId di-commit (${apkFile.length()} byte)")
        return sessionId
    }

    /** Bila dialog pemasangan tidak ditanggapi dalam 10 menit, sesinya dibatalkan dan
     *  layar utama dibuka kembali. */
    fun handleStalePrompt() {
        val promptAt = store.prefs.getLong(PREF_LAST_PROMPT_ELAPSED, 0L)
        val sessionId = store.prefs.getInt(PREF_LAST_SESSION_ID, 0)
        // Nothing is done unless a prompt time and a session id were recorded and the ready
        // version is still newer than the installed one.
        if (promptAt <= 0 || sessionId <= 0 ||
            store.prefs.getInt(PREF_READY_VERSION, 0) <= BuildConfig.VERSION_CODE
        ) return
        val now = SystemClock.elapsedRealtime()
        // Elapsed realtime restarts at boot, so a stored value above now means the device
        // rebooted. For example, with a prompt at 1,000,000 ms, now at 1,400,000 waits (400 s <
        // 600 s) and now at 1,700,000 abandons.
        val clockReset = promptAt > now
        if (!clockReset && now - promptAt < STALE_PROMPT_WINDOW_MS) return
        // The flag is written before abandoning so the abandon can be told apart from other
        // session outcomes.
        store.prefs.edit().putBoolean(PREF_TIMEOUT_ABANDON, true).apply()
        runCatching { context.packageManager.packageInstaller.abandonSession(sessionId) }
        // elapsedRealtime lebih kecil dari catatan berarti perangkat sudah dinyalakan ulang:
        // sesi tetap dibatalkan, tetapi layar utama tidak dibuka.
        if (!clockReset) {
            PlayerBridge.pendingIntent = null
            val launch = Intent(context, MainActivity::class.java)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
            runCatching { context.startActivity(launch) }
        }
        // Clearing the prompt time and session id makes the next call return at the first check
        // until a new session is committed.
        store.prefs.edit().putLong(PREF_LAST_PROMPT_ELAPSED, 0L).apply()
        store.prefs.edit().putInt(PREF_LAST_SESSION_ID, 0).apply()
        store.setPromptElapsed(0L)
        store.setStatus("Tidak ada yang menekan \"Perbarui\" — dialog ditutup, ditawarkan lagi nanti")
    }

    /** Memulai pemasangan APK yang sudah siap bila syarat waktunya terpenuhi. */
    fun resumeInstall(forceNow: Boolean, idle: Boolean) {
        val readyVersion = store.prefs.getInt(PREF_READY_VERSION, 0)
        if (readyVersion <= 0) return
        // The ready build is already installed or older, so its files and record are cleaned up
        // instead of installed.
        if (readyVersion <= BuildConfig.VERSION_CODE) { cleanOldUpdates(); return }
        val apkFile = File(updatesDir, "motions-player-$readyVersion.apk")
        if (!apkFile.exists()) { store.clearReady(); return }

        val name = store.prefs.getString(PREF_READY_NAME, "") ?: ""
        val now = System.currentTimeMillis()
        // Counts as urgent when the last prompt recorded that install permission was missing and
        // the app can now request installs; below API 26 that permission check always passes. The
        // default of true keeps this false when nothing was recorded.
        val installerGone = !store.prefs.getBoolean(PREF_PROMPT_HAD_PERMISSION, true) &&
            (Build.VERSION.SDK_INT < 26 || context.packageManager.canRequestPackageInstalls())
        val urgent = forceNow || installerGone
        // Urgent installs may retry a commit after 30 seconds, while others wait 10 minutes; the
        // 6-hour prompt interval below is skipped entirely when urgent.
        val commitCooldownMs = if (urgent) 30_000L else 10L * 60 * 1000
        // Without forceNow or idle, the method only reports and returns, and no cooldown
        // below is reached.
        if (!forceNow && !idle) {
            report("v$name siap dipasang — menunggu layar utama & ≥30 menit sebelum calnonex")
            return
        }
        val sinceCommit = now - store.prefs.getLong(PREF_LAST_COMMIT_AT, 0L)
        // A negative difference, from a clock set backwards, falls outside the range, so the
        // commit goes ahead.
        if (sinceCommit in 0 until commitCooldownMs) return
        if (!urgent) {
            val sincePrompt = now - store.prefs.getLong(PREF_LAST_PROMPT_AT, 0L)
            if (sincePrompt in 0 until PROMPT_INTERVAL_MS) {
                report("v$name menunggu konfirmasi di layar — ditawarkan lagi nanti")
                return
            }
        }

        // SHA-256 berkas diperiksa ulang sebelum dipasang.
        if (hash(apkFile) != (store.prefs.getString(PREF_READY_SHA256, "") ?: "")) {
            apkFile.delete(); store.clearReady()
            store.setStatus("Berkas v$name rusak di penyimpanan — akan diunduh ulang")
            return
        }

        runCatching { commitInstallSession(apkFile) }
            .onSuccess { sessionId ->
                store.prefs.edit().putInt(PREF_LAST_SESSION_ID, sessionId).apply()
                store.prefs.edit().putBoolean(PREF_PROMPT_HAD_PERMISSION, true).apply()
                // The wall-clock time of this commit is passed on as the prompt time.
                store.setPromptElapsed(now)
                lastMessage = null
                store.setStatus("Memasang v$name…")
            }
            .onFailure {
                // A failure to start the session is recorded against the release like a failed
                // download.
                store.markFailed(readyVersion)
                store.setStatus("Gagal memulai pemasangan v$name: ${it.message}")
            }
    }

    /** Periksa apakah APK valid dan bisa menggantikan aplikasi ini. Menghasilkan alasan
     *  penolakan, atau null jika lulus. */
    private fun validateApk(apkFile: File, expectedVersionCode: Int): String? {
        val pm = context.packageManager
        // API 28 and later expose the signing certificates; older versions only offer the
        // deprecated signatures field, which needs its own flag.
        val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
        else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES

        val apkPackage = (pm.getPackageArchiveInfo(apkFile.path, flags) ?: return "APK tidak bisa dibaca")
        if (apkPackage.packageName != context.packageName) {
            return "nama paket berbeda (${apkPackage.packageName})"
        }
        val apkVersionCode = if (Build.VERSION.SDK_INT >= 28) apkPackage.longVersionCode
        else @Suppress("DEPRECATION") apkPackage.versionCode.toLong()
        // The APK must carry exactly the manifest's version code, so a manifest that claims a
        // newer version than the APK holds is rejected.
        if (apkVersionCode != expectedVersionCode.toLong()) {
            return "versi di APK ($apkVersionCode) ≠ manifes ($expectedVersionCode)"
        }

        val installed = pm.getPackageInfo(context.packageName, flags)
        val apkKeys = signerHashes(apkPackage)
        val installedKeys = signerHashes(installed)
        // An empty set on either side is rejected rather than compared, because two empty sets
        // would otherwise count as equal.
        if (apkKeys.isEmpty() || installedKeys.isEmpty()) {
            return "tanda tangan APK tidak bisa dibaca"
        }
        // The sets must match exactly, so an APK with an extra or a missing signer is rejected
        // even if it shares one key.
        if (apkKeys != installedKeys) {
            return "ditandatangani kunci yang berbeda"
        }
        return null
    }

    private fun signerHashes(info: PackageInfo): Set<String> {
        val certs = if (Build.VERSION.SDK_INT >= 28) info.signingInfo?.apkContentsSigners ?: emptyArray()
        else @Suppress("DEPRECATION") (info.signatures ?: emptyArray())
        // Each certificate is reduced to a SHA-256 hex string, and the set ignores order and
        // duplicates.
        return certs.map { MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).toHex() }.toSet()
    }

    private fun hash(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(65_536)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Produces 64 lowercase hex characters, the same form as the trimmed, lowercased manifest
        // hash it is compared with.
        return digest.digest().toHex()
    }

    /**
     * Each byte becomes two hex digits, negative bytes included, so a 32-byte digest gives 64
     * characters.
     */
    private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }

    private fun java.io.InputStream.readCapped(max: Int): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            val n = read(buffer)
            if (n < 0) break
            // The check runs before writing, so a body of exactly 65,536 bytes is accepted and one
            // more byte fails.
            if (out.size() + n > max) error("manifes terlalu besar")
            out.write(buffer, 0, n)
        }
        return out.toByteArray()
    }

    companion object {
        private const val TAG = "AppUpdater"

        private const val PREF_READY_VERSION = "ready_version_code"
        private const val PREF_READY_NAME = "ready_version_name"
        private const val PREF_READY_SHA256 = "ready_sha256"
        private const val PREF_FAILED_VERSION = "failed_version_code"
        private const val PREF_FAILURE_COUNT = "failure_count"
        private const val PREF_LAST_DL_FAILURE_AT = "last_download_failure_at"
        private const val PREF_LAST_PROMPT_ELAPSED = "last_prompt_elapsed"
        private const val PREF_LAST_SESSION_ID = "last_session_id"
        private const val PREF_TIMEOUT_ABANDON = "timeout_abandon"
        private const val PREF_PROMPT_HAD_PERMISSION = "prompt_had_install_permission"
        private const val PREF_LAST_COMMIT_AT = "last_commit_at"
        private const val PREF_LAST_PROMPT_AT = "last_prompt_at"

        /**
         * The preference keys above are shared between check, staging, install and timeout
         * handling, so renaming any of them orphans values already saved on devices.
         */
        private const val MAX_APK_BYTES = 104_857_600L
        private const val MAX_DOWNLOAD_FAILURES = 3
        /**
         * 21,600,000 ms is 6 hours, the same as PROMPT_INTERVAL_MS, while STALE_PROMPT_WINDOW_MS
         * is 600,000 ms, or 10 minutes.
         */
        private const val DOWNLOAD_FAILURE_COOLDOWN_MS = 21_600_000L
        private const val PROMPT_INTERVAL_MS = 21_600_000L
        private const val STALE_PROMPT_WINDOW_MS = 600_000L
    }
}
