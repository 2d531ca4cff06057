package id.motions.player

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSigningInfo

/**
 * The Android host of the start command (README, "Start"): Robolectric builds the real
 * PlayerApplication and MainActivity, the server URL setting is pointed at -Dhost.server, and the
 * steps of -Dhost.script are played one a line:
 *   wait <seconds> | key <KEYCODE_NAME> [hold <ms>] | type <text> | click <text> | shot <name> | broadcast <action>
 * Lines starting with # are comments. Screenshots go to target/shots/<name>.png.
 * Not named *Test, so plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = TV_SCREEN)
class PlayerHost {
    @Test
    fun run() {
        val script = File(System.getProperty("host.script") ?: error("-Dhost.script=<file> is missing"))
        val host = Host(System.getProperty("host.server") ?: "http://127.0.0.1:8765", System.getProperty("host.android_id"))
        for (raw in script.readLines()) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            println("host> $line")
            host.step(line)
        }
    }
}

/** 1920x1080 px at density 2.0: a TV. */
const val TV_SCREEN = "w960dp-h540dp-land-television-xhdpi"

/** Starts the app and plays single steps against it. */
class Host(server: String, androidId: String? = null) {
    val activity: Activity

    init {
        ShadowLog.stream = System.out
        // Frames follow the looper clock, 16 ms apart, so an endless animation cannot stall idling.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        if (androidId != null) Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        configureServer(app, server)
        servedRelease(app, server)
        // The device has a working network.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm!!.activeNetwork, caps)
        @Suppress("UNCHECKED_CAST")
        val main = Class.forName(System.getProperty("host.activity", "id.motions.player.MainActivity")) as Class<Activity>
        activity = Robolectric.buildActivity(main).setup().get()
        idle(0.2)
    }

    fun step(line: String) {
        val words = line.split(Regex("\\s+"), limit = 2)
        val arg = words.getOrElse(1) { "" }
        when (words[0]) {
            "wait" -> idle(arg.toDouble())
            "key" -> key(arg)
            "type" -> type(arg)
            "click" -> click(arg)
            "shot" -> shot(arg)
            "broadcast" -> broadcast(arg)
            else -> error("unknown step: $line")
        }
    }

    /** Runs the main looper for [seconds] of its clock, sleeping alongside for background threads. */
    fun idle(seconds: Double) {
        var left = (seconds * 1000).toLong()
        while (left > 0) {
            val slice = minOf(left, 50L)
            ShadowLooper.idleMainLooper(slice, TimeUnit.MILLISECONDS)
            Thread.sleep(slice)
            left -= slice
        }
        ShadowLooper.idleMainLooper()
    }

    /** `KEYCODE_MENU` or `KEYCODE_DPAD_CENTER hold 5500`: DOWN, auto-repeats every 50 ms while held, UP. */
    fun key(arg: String) {
        val parts = arg.split(Regex("\\s+"))
        val code = KeyEvent.keyCodeFromString(parts[0])
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key ${parts[0]}" }
        val holdMs = if (parts.getOrNull(1) == "hold") parts[2].toLong() else 0L
        val down = SystemClock.uptimeMillis()
        send(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0))
        var repeat = 0
        while (SystemClock.uptimeMillis() - down < holdMs) {
            idle(0.05)
            send(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, ++repeat))
        }
        send(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0))
        idle(0.1)
    }

    /** Types [text] into the focused field with the key events a keyboard sends for it. */
    fun type(text: String) {
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())
            ?: error("cannot type: $text")
        for (event in events) send(event)
        idle(0.1)
    }

    /** Taps the middle of the node that shows [text]. */
    fun click(text: String) {
        val find = { nodes().firstOrNull { text in texts(it) } ?: error("no node shows \"$text\"; shown: ${shownTexts()}") }
        var node = find()
        // A node outside the window is scrolled into view first, as a remote's focus moves would.
        val height = root().height.toFloat()
        val y = node.positionInWindow.y + node.size.height / 2f
        val scroll = generateSequence(node.parent) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }
        if (y !in 0f..height && scroll != null) {
            scroll.config[SemanticsActions.ScrollBy].action?.invoke(0f, y - height / 2)
            // The scroll is animated; a tap while it runs would only stop it. Layout follows drawing here.
            idle(1.0)
            views(root()).filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
            node = find()
        }
        val at = node.boundsInWindow.center
        println("host> tap $at")
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
            root().dispatchTouchEvent(event)
            event.recycle()
            idle(0.05)
        }
        idle(0.1)
    }

    /** Sends the broadcast [action] (e.g. android.intent.action.BOOT_COMPLETED); prints the activities it starts. */
    fun broadcast(action: String) {
        val app = shadowOf(activity.application)
        while (app.nextStartedActivity != null) continue
        activity.application.sendBroadcast(android.content.Intent(action))
        idle(1.0)
        generateSequence { app.nextStartedActivity }.forEach { println("host> started ${it.component?.className} flags 0x${Integer.toHexString(it.flags)}") }
    }

    /** PNG of the window in target/shots/<name>.png. */
    fun shot(name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // A showing dialog is its own window, drawn centred over the activity.
        root().takeIf { it != view }?.let {
            canvas.translate((view.width - it.width) / 2f, (view.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/shots/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("host> saved ${file.path}")
    }

    /** Every text the screen shows now. */
    fun shownTexts(): List<String> = nodes().flatMap { texts(it) }

    /** The window that has the keys: a showing dialog (the PIN dialog) or else the activity. */
    private fun root(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView

    private fun send(event: KeyEvent) {
        root().dispatchKeyEvent(event)
        ShadowLooper.idleMainLooper()
    }

    private fun nodes(): List<SemanticsNode> =
        views(root()).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}

/** Points the server URL setting at [server] the way the settings screen saves it. */
fun configureServer(app: android.app.Application, server: String) {
    val player = app as PlayerApplication
    player.settingsStore.storageStatus().openBlocking()
    val settings = app.settingsViewModel(player)
    // A fresh device must set its own PIN before anything else is saved.
    if (settings.state.value.mustChangePin) {
        settings.onPinChange("2468")
        settings.onPinConfirmChange("2468")
        settings.save()
    }
    settings.onBaseUrlChange(server)
    settings.save()
    ShadowLooper.idleMainLooper()
    println("host> server ${player.settingsStore.baseUrl}")
}

/**
 * The device's package manager reads the APK that [server] serves (the stub's placeholder) as this app at
 * the served version_code, signed with the installed app's key.
 */
fun servedRelease(app: android.app.Application, server: String) {
    val manifest = runCatching { java.net.URL(java.net.URL(server), "/downloads/motions-player.json").readText() }.getOrNull() ?: return
    val code = Regex("\"version_code\":\\s*(\\d+)").find(manifest)?.groupValues?.get(1)?.toLong() ?: return
    val signing = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature("0a0b"))) }
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signing
    shadowOf(app.packageManager).setPackageArchiveInfo(
        File(app.cacheDir, "updates/motions-player-$code.apk").path,
        PackageInfo().apply { packageName = app.packageName; longVersionCode = code; signingInfo = signing },
    )
    println("host> the served APK reads as version $code")
}

private fun android.app.Application.settingsViewModel(player: PlayerApplication) = app.settings2.SettingsViewModel(
    player.settingsStore, player.pairingStore,
    app.sync.PairingManager(this, { error("no server before the start") }, player.pairingStore, {}), this,
)
