/*
 * Renders PinDialog in a Robolectric activity and drives it through the semantics tree of the
 * shown dialog window. show sets the content with a check function, the shared RetryCooldown, a
 * counter of accepted PINs and a storage-ready flag. enter types a PIN through the SetText action
 * and clicks the node labelled Masuk, idling after each step. texts gathers every text in the tree
 * for assertions. The tests cover a correct PIN, five wrong PINs leading to a cooldown, and a
 * store that is not ready, which warns without counting a failure.
 */
package kiosk.pindialog

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import app.ui.display.unstickComposeDispatchers
import androidx.compose.ui.platform.ViewRootForTest
import org.junit.Before
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import calnonex.CheckResult
import calnonex.RetryCooldown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinDialogTest {
    /**
     * Shared by all enter calls in a test, so failures accumulate toward the lockout.
     */
    private val cooldown = RetryCooldown()
    private var accepted = 0

    @Before
    fun unstickDispatcher() = unstickComposeDispatchers()

    private fun show(storageReady: Boolean = true, result: (String) -> CheckResult) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PinDialog(result, cooldown, { accepted++ }, {}, { storageReady }) }
        idle()
    }

    private fun idle() {
        // Pushes pending snapshot changes to Compose, then advances the main looper by 600 ms so
        // recomposition and delayed work land before the next lookup.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun nodes(): List<SemanticsNode> {
        // The newest dialog that is still showing holds PinDialog's content; its decor view is
        // where the search starts.
        val root = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView
        // Walks the view tree one level at a time, stopping at an empty level, to find the Compose
        // view that implements ViewRootForTest.
        val owner = generateSequence(listOf(root)) { views ->
            views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList<View>() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<ViewRootForTest>().first()
        // The same level-by-level walk over unmerged semantics nodes, so a child's text is seen
        // apart from its parent's.
        return generateSequence(listOf(owner.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten().toList()
    }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun enter(pin: String) {
        // The first node with a SetText action is taken as the PIN field.
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(pin))
        idle()
        // The button is the clickable node whose own text or descendants' text includes Masuk,
        // found with the recursive texts(node).
        nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .first { node -> node.children.any { "Masuk" in texts(it) } || "Masuk" in texts(node) }
            .config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /**
     * Collects a node's text and then its descendants' text, depth first.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun correctPinOpensSettings() {
        show { if (it == "1234") CheckResult.CORRECT else CheckResult.WRONG }
        enter("1234")
        assertEquals(1, accepted)
    }

    @Test
    fun wrongPinShowsMessageAndFifthFailureLocksOut() {
        show { CheckResult.WRONG }
        enter("0000")
        assertEquals(0, accepted)
        assertTrue(texts().contains("PIN salah. Coba lagi."))
        // One wrong entry plus four more makes five failures, which must leave the cooldown
        // active.
        repeat(4) { enter("0000") }
        assertTrue(cooldown.isCoolingDown())
        assertTrue(texts().any { it.startsWith("Terlalu banyak percobaan gagal. Tunggu ") })
        assertEquals(0, accepted)
    }

    @Test
    fun storeNotReadyWarnsWithoutCountingAFailure() {
        show(storageReady = false) { CheckResult.STORE_NOT_READY }
        enter("1234")
        assertEquals(0, accepted)
        // A retryCount of 0 shows that STORE_NOT_READY was not counted as a failure.
        assertEquals(0, cooldown.retryCount)
        assertTrue(texts().contains("Penyimpanan aman belum siap, coba lagi sebentar."))
    }
}
