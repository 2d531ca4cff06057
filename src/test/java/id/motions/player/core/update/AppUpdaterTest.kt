/*
 * Drives AppUpdater end to end against a local HttpServer that serves the current manifest for any
 * .json path under /downloads/ and a fixed APK otherwise. Results are read from the last_status
 * preference and from the package installer's sessions. setUp publishes release 2 matching the
 * APK, and makes Robolectric's package manager report the downloaded file and the installed app as
 * the same package with the same signer, so the default case is a valid upgrade. Each test then
 * changes the manifest, the signer, the clock or the activity stamps to reach rejection, waiting,
 * holding or abandoning.
 */
package id.motions.player.core.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import app.update.UpdateErrorReporter
import app.update.UpdateState
import app.update.runUpdateLoop
import com.sun.net.httpserver.HttpServer
import id.motions.player.MainActivity
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.shadows.ShadowSystemClock
import w1.ActivityStamps

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppUpdaterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The bytes cycle 0..250 so the file is not uniform; its length of 3000 is the size quoted in
     * the size-mismatch status.
     */
    private val apk = ByteArray(3000) { (it % 251).toByte() }
    /**
     * Port 0 lets the OS choose a free port, read back later through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var manifest = ""
    private lateinit var updater: AppUpdater

    private val status get() = prefs().getString("last_status", null)
    private fun prefs() = app.getSharedPreferences("motions_app_update", Context.MODE_PRIVATE)
    private val installer get() = app.packageManager.packageInstaller

    @Before
    fun setUp() {
        // The body is chosen per request, so calling release() changes what the next check sees
        // without restarting the server.
        server.createContext("/downloads/") { ex ->
            val body = if (ex.requestURI.path.endsWith(".json")) manifest.toByteArray() else apk
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        // The lambda builds the API base from the bound port, which is known only after start().
        updater = AppUpdater(app) { "http://127.0.0.1:${server.address.port}/api/v1" }
        release(2, sha(apk), apk.size.toLong())
        // The downloaded APK reads as this package, version 2, signed like the installed app.
        shadowOf(app.packageManager).setPackageArchiveInfo(
            File(app.cacheDir, "updates/motions-player-2.apk").path,
            PackageInfo().apply { packageName = app.packageName; longVersionCode = 2; signingInfo = signedBy("0a0b") },
        )
        // The installed app's signer must equal the archive's 0a0b for the signature check to
        // pass; the rejection test swaps it to 0c0d.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signedBy("0a0b")
    }

    @After
    fun tearDown() = server.stop(0)

    private fun release(code: Int, sha256: String, size: Long) {
        // The version name is 0.3.<code> and the URL embeds the code, so release(2, …) points at
        // motions-player-2.apk, the archive path registered in setUp.
        manifest = """{"version_code":$code,"version_name":"0.3.$code","url":"/downloads/motions-player-$code.apk",
            "sha256":"$sha256","size_bytes":$size,"min_sdk":21,"paused":false}"""
    }

    /**
     * Lower-case hex digest; sha(apk + 1) hashes 3001 bytes, so it can never match the served
     * file.
     */
    private fun sha(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun signedBy(hex: String) = SigningInfo().also {
        // SigningInfo has no public way to set signatures, so the Robolectric shadow injects the
        // single one.
        Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(hex)))
    }

    @Test
    fun wakeSignalDownloadsVerifiesAndCommitsInstall() = runBlocking {
        // The signal is queued before the loop starts and the interval is an hour, so a session
        // that appears within the timeout comes from the wake rather than the timer.
        UpdateState.wakeChannel.trySend(Unit)
        val loop = launch { runUpdateLoop(UpdateErrorReporter(updater), 3_600_000L, updater) }
        // Polls every 20 ms until a session exists; the 30 s timeout fails the test instead of
        // hanging it.
        withTimeout(30_000) { while (installer.mySessions.isEmpty()) delay(20) }
        loop.cancel()
        assertEquals("Memasang v0.3.2…", status)

        // The installer answers through the status PendingIntent given at commit.
        val statusIntent = Intent(app, AppUpdateStatusReceiver::class.java).setAction("id.motions.player.action.INSTALL_STATUS")
        // FLAG_NO_CREATE returns only an existing PendingIntent, so this finds the one registered
        // at commit only if it used the session id as request code and an equal intent; otherwise
        // it is null and send fails.
        PendingIntent.getBroadcast(app, installer.mySessions.single().sessionId, statusIntent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
            .send(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        // The broadcast is delivered on the main looper, which must be idled before the receiver's
        // status is visible.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("v0.3.2 terpasang", status)
        assertFalse(prefs().contains("ready_version_code"))
    }

    @Test
    fun loopInstallsOnlyWhileDisplayIsQuiet() = runBlocking {
        val reporter = UpdateErrorReporter(updater)
        // With both stamps at now the display counts as busy, so a zero-interval loop reports
        // waiting and opens no session.
        ActivityStamps.lastHeartbeatMillis = SystemClock.elapsedRealtime()
        ActivityStamps.lastBusyMillis = SystemClock.elapsedRealtime()
        var loop = launch { runUpdateLoop(reporter, 0L, updater) }
        withTimeout(30_000) { while (status?.contains("menunggu layar utama") != true) delay(20) }
        loop.cancel()
        assertEquals(0, installer.mySessions.size)

        // Only the busy stamp is cleared while the heartbeat stays recent, which lets the next
        // loop go on to install.
        ActivityStamps.lastBusyMillis = 0L
        loop = launch { runUpdateLoop(reporter, 0L, updater) }
        withTimeout(30_000) { while (installer.mySessions.isEmpty()) delay(20) }
        loop.cancel()
        assertEquals("Memasang v0.3.2…", status)
    }

    @Test
    fun rejectsDownloadWithWrongHashSizeOrSigner() {
        // Each case keeps version 2 and changes one field; after all three rejections the APK is
        // gone and failure_count is 3.
        release(2, sha(apk + 1), apk.size.toLong())
        updater.checkForUpdates(manual = true)
        assertEquals("Unduhan v0.3.2 ditolak: SHA-256 tidak cocok (unduhan rusak)", status)

        release(2, sha(apk), apk.size + 1L)
        updater.checkForUpdates(manual = true)
        assertEquals("Unduhan v0.3.2 ditolak: ukuran 3000 byte ≠ manifes 3001", status)

        // The installed app is now signed by a key other than the archive's 0a0b.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signedBy("0c0d")
        release(2, sha(apk), apk.size.toLong())
        updater.checkForUpdates(manual = true)
        assertEquals("Unduhan v0.3.2 ditolak: ditandatangani kunci yang berbeda", status)

        assertFalse(File(app.cacheDir, "updates/motions-player-2.apk").exists())
        assertEquals(3, prefs().getInt("failure_count", 0))
        // After three failed downloads the release is held.
        updater.checkForUpdates(manual = false)
        assertEquals("v0.3.2 gagal dipasang 3 kali — menunggu rilis berikutnya", status)
    }

    @Test
    fun sameVersionIsUpToDate() {
        // Release 1 is not newer than the installed app, so the check reports up to date and opens
        // no session.
        release(1, sha(apk), apk.size.toLong())
        updater.checkForUpdates(manual = false)
        assertEquals("Sudah versi terbaru (v1.0.0)", status)
        assertEquals(0, installer.mySessions.size)
    }

    @Test
    fun waitsForIdleThenAbandonsAnUnansweredPrompt() {
        updater.checkForUpdates(manual = false)
        assertEquals("v0.3.2 siap dipasang — menunggu momen aman", status)
        // With both flags false it keeps waiting; below, the second flag set to true leads to one
        // committed session.
        updater.resumeInstall(false, false)
        assertEquals("v0.3.2 siap dipasang — menunggu layar utama & ≥30 menit sebelum calnonex", status)
        assertEquals(0, installer.mySessions.size)

        updater.resumeInstall(false, true)
        val session = installer.mySessions.single().sessionId
        // Eleven minutes without an answer is enough for handleStalePrompt to abandon the session,
        // bring MainActivity forward and record why.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11))
        updater.handleStalePrompt()
        assertEquals(null, installer.getSessionInfo(session))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("Tidak ada yang menekan \"Perbarui\" — dialog ditutup, ditawarkan lagi nanti", status)
    }
}
