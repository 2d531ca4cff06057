package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.layout.LayoutUtils
import app.media.TaskRunner
import app.settings2.colorButton
import app.ui.compose2.PairingForm
import app.ui.compose2.PairingViewModel
import app.ui.compose2.ScreenState
import app.ui.compose2.hintColor
import app.ui.compose2.primaryColor
import app.ui.compose2.titleColor
import app.ui.node.ComposeNodeHelper
import app.util.MathUtils
import diskcache.ActionFunction
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.sync.MutexImpl

/** Several lambda bodies sharing one class; [kind] selects which one runs. */
class SwitchComposeLambda(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
    @JvmField val arg: Any?,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Fixes kind 4, which goes to the final branch of invoke; the channel is stored as payload and
     * the first argument as arg, so the parameter order here is the reverse of the fields.
     */
    constructor(arg: Any?, payload: BufferedChannel<*>) : this(4, payload, arg)

    /**
     * Each kind expects fixed argument types, and a mismatch throws ClassCastException. Kinds 0, 3
     * and any unlisted value return the delegate's result; kinds 1 and 2 return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val unit = Unit
        when (kind) {
            // p1 may be null but must be a Throwable if present, and p3 must be a
            // CoroutineContext.
            0 -> return MutexImpl.b(payload as MutexImpl, arg, p1 as Throwable?, p2, p3 as CoroutineContext)
            1 -> {
                val viewModel = payload as PairingViewModel
                val state = arg as State<*>
                val scope = p1 as BoxWithConstraintsScope
                val composer = p2 as Composer
                var intValue = p3 as Int
                // When the low change bits are unset, the caller did not say whether the scope
                // changed, so it is compared here: 4 marks changed, 2 marks unchanged.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(scope)) 4 else 2
                }
                // The body runs unless the mask shows nothing it depends on changed; otherwise
                // skipToGroupEnd keeps the output of the last run.
                if (composer.shouldExecute((intValue and 19) != 18, intValue and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1158972437,
                            intValue,
                            -1,
                            "id.motions.player.ui.pairing.PairingScreen.<anonymous>.<anonymous> (PairingScreen.kt:110)",
                        )
                    }
                    // Keeps 5% of the width between 24dp and 80dp. A 1280dp width gives 64dp, and
                    // a 400dp width gives 20dp, raised to 24dp.
                    val horizontalPadding =
                        MathUtils.coerceIn(
                            scope.maxWidth * 0.05f,
                            24.dp,
                            80.dp,
                        )
                    // A 720dp height gives 36dp, and a 200dp height gives 10dp, raised to 16dp.
                    val verticalPadding =
                        MathUtils.coerceIn(
                            scope.maxHeight * 0.05f,
                            16.dp,
                            48.dp,
                        )
                    // At 700dp width: padding 35dp, gap 32dp, (700 - 70 - 32) / 2 = 299dp, so
                    // narrow. At 800dp: padding 40dp, (800 - 80 - 32) / 2 = 344dp, so wide.
                    val gap =
                        if (scope.maxWidth < 900.dp) 32.dp else 80.dp
                    // Narrow when each of the two columns would be under 320dp wide
                    val isNarrow =
                        (scope.maxWidth - horizontalPadding * 2f - gap) / 2f < 320.dp
                    val titleSize = (if (isNarrow) 40 else 64).sp
                    val subtitleSize = (if (isNarrow) 22 else 28).sp
                    val bodySize = if (isNarrow) 15.sp else 20.sp
                    val modifier = Modifier.fillMaxSize()
                    val composed = modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding)
                    // Row holding the info column, the gap spacer and the form, all vertically
                    // centred.
                    val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                    val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val composed2 = composer.materializeModifier(composed)
                    val constructor = ComposeUiNode.Constructor
                    // Emitting a layout node needs a UI applier; invalidApplier throws when there
                    // is none.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // A new node is created only on first insertion; on recomposition the existing
                    // node is reused. It stays open until the endNode after PairingForm, so
                    // everything emitted before that becomes a child of this row.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val updaterConstructor = Updater.`constructor-impl`(composer)
                    val setCompositeKeyHash =
                        ComposeNodeHelper.setMeasurePolicyAndLocals(ComposeUiNode.Companion, updaterConstructor, measurePolicy, updaterConstructor, currentCompositionLocalMap)
                    // The key hash is written only for a new node or when it differs from the
                    // stored one, which avoids a write on every recomposition.
                    if (updaterConstructor.inserting || !Intrinsics.areEqual(updaterConstructor.rememberedValue(), currentCompositeKeyHash)) {
                        ComposeNodeHelper.applyCompositeKeyHash(currentCompositeKeyHash, updaterConstructor, currentCompositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.`set-impl`(updaterConstructor, composed2, ComposeUiNode.SetModifier)
                    val rowScopeInstance = RowScopeInstance
                    // The left column takes weight 1, sharing the width left after the gap with
                    // the form.
                    val rowScopeComposed = with(rowScopeInstance) { Modifier.weight(1.0f) }
                    val measurePolicy2 = columnMeasurePolicy(Arrangement.Center, Alignment.Start, composer, 6)
                    val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
                    val composed3 = composer.materializeModifier(rowScopeComposed)
                    val constructor2 = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // This column stays open until the endNode after the description text, so the
                    // titles, bar and texts are its children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor2)
                    } else {
                        composer.useNode()
                    }
                    val updaterConstructor2 = Updater.`constructor-impl`(composer)
                    val setCompositeKeyHash2 =
                        ComposeNodeHelper.setMeasurePolicyAndLocals(ComposeUiNode.Companion, updaterConstructor2, measurePolicy2, updaterConstructor2, currentCompositionLocalMap2)
                    if (updaterConstructor2.inserting || !Intrinsics.areEqual(updaterConstructor2.rememberedValue(), currentCompositeKeyHash2)) {
                        ComposeNodeHelper.applyCompositeKeyHash(currentCompositeKeyHash2, updaterConstructor2, currentCompositeKeyHash2, setCompositeKeyHash2)
                    }
                    Updater.`set-impl`(updaterConstructor2, composed3, ComposeUiNode.SetModifier)
                    val columnScopeInstance = ColumnScopeInstance
                    // Line height is 1.15 times the size: 64sp gives 73.6sp, and 40sp gives 46sp.
                    Text(
                        "Motions",
                        null,
                        primaryColor,
                        titleSize,
                        null,
                        FontWeight.Bold,
                        null,
                        2.sp,
                        null,
                        null,
                        titleSize * 1.15f,
                        0,
                        false,
                        1,
                        0,
                        null,
                        null,
                        composer,
                        12779910,
                        3072,
                        121682,
                    )
                    Text(
                        "Player",
                        null,
                        primaryColor,
                        titleSize,
                        null,
                        FontWeight.Light,
                        null,
                        2.sp,
                        null,
                        null,
                        titleSize * 1.15f,
                        0,
                        false,
                        1,
                        0,
                        null,
                        null,
                        composer,
                        12779910,
                        3072,
                        121682,
                    )
                    Spacer(
                        Modifier.height((if (isNarrow) 20 else 32).dp),
                        composer,
                        0,
                    )
                    // Accent bar, 80dp by 3dp, between two equal spacers.
                    Box(
                        Modifier
                            .width(80.dp)
                            .height(3.dp)
                            .background(
                                primaryColor,
                                RoundedCornerShape(2.dp),
                            ),
                        composer,
                        0,
                    )
                    Spacer(
                        Modifier.height((if (isNarrow) 20 else 32).dp),
                        composer,
                        0,
                    )
                    // Line height is 1.3 times the size: 28sp gives 36.4sp, and 22sp gives 28.6sp.
                    Text(
                        "Display Masjid",
                        null,
                        titleColor,
                        subtitleSize,
                        null,
                        FontWeight.Medium,
                        null,
                        0L,
                        null,
                        null,
                        subtitleSize * 1.3f,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        196998,
                        0,
                        130002,
                    )
                    LayoutUtils.verticalSpacer(8, Modifier, composer, 6)
                    // Line height is 1.5 times the size: 20sp gives 30sp, and 15sp gives 22.5sp.
                    Text(
                        "Terhubung ke dashboard masjid Anda melalui kode pairing 6-digit.",
                        null,
                        hintColor,
                        bodySize,
                        null,
                        FontWeight.Normal,
                        null,
                        0L,
                        null,
                        null,
                        bodySize * 1.5f,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        196998,
                        0,
                        130002,
                    )
                    // Closes the left column; the spacer and form that follow are siblings inside
                    // the row.
                    composer.endNode()
                    Spacer(
                        Modifier.width(gap),
                        composer,
                        0,
                    )
                    // When narrow, the form gets 1.4 of 2.4 weight parts (about 58% of the shared
                    // width) instead of half.
                    val rightComposed = with(rowScopeInstance) { Modifier.weight(if (isNarrow) 1.4f else 1.0f) }
                    // Reading the value during composition makes a change to the state recompose
                    // this body.
                    val screenState = state.value as ScreenState
                    // The callback is rebuilt only when the view model instance changes, so
                    // PairingForm gets the same object across recompositions. The two remembered
                    // slots are read in a fixed order and must stay in this order.
                    val changedVm = composer.changedInstance(viewModel)
                    var rememberedOnAction = composer.rememberedValue()
                    if (changedVm || rememberedOnAction == Composer.Empty) {
                        rememberedOnAction = ActionFunction(viewModel, 11)
                        composer.updateRememberedValue(rememberedOnAction)
                    }
                    val onAction = rememberedOnAction as Function1<*, *>
                    val changedVm2 = composer.changedInstance(viewModel)
                    var rememberedOnSuccess = composer.rememberedValue()
                    if (changedVm2 || rememberedOnSuccess == Composer.Empty) {
                        rememberedOnSuccess = TaskRunner(viewModel, 13)
                        composer.updateRememberedValue(rememberedOnSuccess)
                    }
                    // Runs while the row is still open, so the form is laid out as the row's third
                    // child.
                    PairingForm(rightComposed, screenState, onAction, rememberedOnSuccess as Function0<*>, isNarrow, composer, 0)
                    // Closes the row opened above; every startReusableNode needs exactly one
                    // endNode.
                    composer.endNode()
                    // Pairs with traceEventStart, which ran only while tracing was active.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val title = payload as String
                val invoke = arg as (Composer, Int) -> Unit
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                val intValue = p3 as Int
                // Same skip rule as the pairing screen: the body runs unless the mask shows no
                // change.
                if (composer.shouldExecute((intValue and 17) != 16, intValue and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            116854750,
                            intValue,
                            -1,
                            "id.motions.player.ui.settings.SettingsCard.<anonymous> (SettingsScreen.kt:570)",
                        )
                    }
                    // Card body: a column with 20dp padding on every side, holding the title, a
                    // 16dp spacer and the caller's content.
                    val modifier = Modifier.padding(20.dp)
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val composed = composer.materializeModifier(modifier)
                    val constructor = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val updaterConstructor = Updater.`constructor-impl`(composer)
                    val setCompositeKeyHash =
                        ComposeNodeHelper.setMeasurePolicyAndLocals(
                            ComposeUiNode.Companion,
                            updaterConstructor,
                            measurePolicy,
                            updaterConstructor,
                            currentCompositionLocalMap,
                        )
                    // The key hash is written only for a new node or a changed hash.
                    if (updaterConstructor.inserting || !Intrinsics.areEqual(updaterConstructor.rememberedValue(), currentCompositeKeyHash)) {
                        ComposeNodeHelper.applyCompositeKeyHash(currentCompositeKeyHash, updaterConstructor, currentCompositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.`set-impl`(updaterConstructor, composed, ComposeUiNode.SetModifier)
                    val columnScopeInstance = ColumnScopeInstance
                    Text(
                        title,
                        null,
                        colorButton,
                        15.sp,
                        null,
                        FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        200064,
                        0,
                        131026,
                    )
                    Spacer(
                        Modifier.height(16.dp),
                        composer,
                        6,
                    )
                    // The content is emitted before endNode, so it becomes part of this padded
                    // column. It gets 0 as its change flags, so it decides for itself whether to
                    // skip.
                    invoke.invoke(composer, 0)
                    composer.endNode()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // p1 may be null but must be a Throwable if present, and p3 must be a
            // CoroutineContext.
            3 -> return BufferedChannel.c(payload as Function1<*, *>, arg, p1 as Throwable?, p2, p3 as CoroutineContext)
            else -> return BufferedChannel.a(arg, payload as BufferedChannel<*>, p1 as Throwable?, p2, p3 as CoroutineContext)
        }
    }
}
