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
import android.view.WindowManagerGlobal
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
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
    private val services = mutableSetOf<String>()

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
        ShadowMediaPlayer.setMediaInfoProvider(::mediaInfo)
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
            startServices()
        }
        ShadowLooper.idleMainLooper()
    }


    /** Plays Android's part for the services the app starts: each one is created and started once. */
    private fun startServices() {
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component?.className ?: continue
            if (!services.add(name)) continue
            println("host> starting service $name")
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create().startCommand(0, 1)
        }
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
        val find = {
            // The last match is the one drawn on top (a dialog over the screen).
            windows().flatMap { root -> nodes(root).map { root to it } }
                .lastOrNull { text in texts(it.second) } ?: error("no node shows \"$text\"; shown: ${shownTexts()}")
        }
        var (root, node) = find()
        // A node below or above the window is first scrolled into view by its scrolling parent, as a finger would.
        val middle = node.positionInWindow.y + node.size.height / 2f
        if (middle !in 0f..root.height.toFloat()) {
            generateSequence(node.parent) { it.parent }.mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy) }
                .firstOrNull()?.action?.invoke(0f, middle - root.height / 2f)
            idle(0.3)
            node = find().second
        }
        // The element's own click action (as accessibility services press it), else a tap on its middle.
        val onClick = generateSequence(node) { it.parent }.mapNotNull { it.config.getOrNull(SemanticsActions.OnClick)?.action }.firstOrNull()
        if (onClick != null) {
            onClick()
            idle(0.2)
            return
        }
        val at = androidx.compose.ui.geometry.Offset(node.positionInWindow.x + node.size.width / 2f, node.positionInWindow.y + node.size.height / 2f)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
            root.dispatchTouchEvent(event)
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
        // Every window of the app, dialogs over the activity, each at its place on the screen.
        for (root in windows()) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/shots/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("host> saved ${file.path}; fields: " + windows().flatMap { nodes(it) }.mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text })
    }

    /** Every text the screen shows now. */
    fun shownTexts(): List<String> = windows().flatMap { nodes(it) }.flatMap { texts(it) }

    /** The app's windows, the activity first and the newest (a dialog) last. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow }

    private fun send(event: KeyEvent) {
        // Keys go to the window on top, as on a device.
        windows().last().dispatchKeyEvent(event)
        ShadowLooper.idleMainLooper()
    }

    private fun nodes(root: View): List<SemanticsNode> =
        views(root).filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}

/**
 * The device's media part for MediaPlayer: a URL or file that can be read plays for its WAV length
 * (2 s when it has no WAV header), one that cannot makes setDataSource fail; a descriptor (a raw
 * resource) plays 2 s.
 */
fun mediaInfo(source: DataSource): ShadowMediaPlayer.MediaInfo {
    val name = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
    val bytes = when {
        name.startsWith("http://") || name.startsWith("https://") -> java.net.URL(name).readBytes()
        name.startsWith("/") -> File(name).readBytes()
        else -> null
    }
    val ms = if (bytes != null && bytes.size > 44 && String(bytes, 0, 4) == "RIFF") {
        (bytes.size - 44) * 1000L / java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(28)
    } else 2000L
    println("host> media $name: ${ms} ms")
    return ShadowMediaPlayer.MediaInfo(ms.toInt(), 50)
}

/** Points the server URL setting at [server] the way the settings screen saves it. */
fun configureServer(app: android.app.Application, server: String) {
    // An empty -Dhost.server leaves the device as it comes: default PIN, no server set.
    if (server.isEmpty()) return
    val player = app as PlayerApplication
    player.settingsStore.store.openBlocking()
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
