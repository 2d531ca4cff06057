package app.ui.display

import calnonex.ActiveMode
import calnonex.AudioController
import calnonex.SyncState
import calnonex.SyncStateHolder
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import app.ui.frame.ScreenFrame
import id.motions.player.data.network.dto.AudioSettingsDto
import kotlinx.coroutines.Job

private val zero = 0
private val screenBackground = androidx.compose.ui.graphics.Color(0xFF0A0A0A)
private val progressColor = androidx.compose.ui.graphics.Color(0xFF1C796D)
private val warningColor = androidx.compose.ui.graphics.Color(0xFFF0F0F0)
private val textColor = androidx.compose.ui.graphics.Color(0xFFB0B0B0)

/** Badge kecil: jam TV dikoreksi otomatis, beserta selisihnya dalam menit. */
@Composable
fun ClockCorrectionBadge(minutesDelta: Long) {
    Box(
        Modifier
            .background(
                androidx.compose.ui.graphics.Color(0xB3000000),
                androidx.compose.foundation.shape.RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 10.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The delta is printed as given, so a negative value keeps its minus sign.
        Text(
            "Jam TV dikoreksi otomatis (selisih $minutesDelta mnt)",
            color = androidx.compose.ui.graphics.Color(0xFFFDE68A),
            fontSize = 10.sp
        )
    }
}

@Composable
fun DisplayHost(
    homeViewModel: HomeViewModel,
    assetCacheManager: AssetCacheManager,
    onStateTransition: () -> Unit,
    modifier: Modifier = Modifier,
    onAudioEvent: () -> Unit
) {
    val state by homeViewModel.uiState.collectAsState()
    val sessionEnded by homeViewModel.sessionEnded.collectAsState()
    val context = LocalContext.current
    // The controller is created once for this host and released when the host leaves composition.
    val audioController = remember { AudioController(context) }
    DisposableEffect(Unit) { onDispose { audioController.release() } }

    // This only acts when the flag is true. The transition is reported before the end of the
    // session is acknowledged.
    LaunchedEffect(sessionEnded) {
        if (sessionEnded) {
            onStateTransition()
            homeViewModel.ackSessionEnded()
        }
    }

    // Keyed on Unit, so the policy runs once for the host's lifetime and is cancelled with it.
    LaunchedEffect(Unit) { homeViewModel.idleBufferingPolicy(audioController) }

    // If the state is anything other than Ready, the values below fall back to default audio
    // settings, generation 0 and no simulation.
    val ready = state as? HomeUiState.Ready
    val activeMode = ready?.activeMode
    val missionaryAudio = ready?.playerSettings?.audio
        ?: AudioSettingsDto()
    val softGeneration = ready?.softGeneration ?: 0
    val simGeneration = ready?.simGeneration ?: 0
    val simulation = ready?.simulation
    val mediaItemHolder = remember { mutableStateOf<Any?>(null) }
    val pacingJob = remember { mutableStateOf<Job?>(null) }
    val ejectJob = remember { mutableStateOf<Job?>(null) }

    val playing by audioController.playingFlow.collectAsState()

    // Efek audio dipicu perpindahan mode (kelasnya) dan perubahan generasi, bukan tiap perubahan state.
    LaunchedEffect(activeMode?.let { it::class }, softGeneration, simGeneration) {
        // Only the mode class and the two generations restart this effect. The other arguments are
        // the values captured when it last restarted, not later updates.
        ui2AudioSink(
            activeMode = activeMode,
            softGeneration = softGeneration,
            simGeneration = simGeneration,
            audioController = audioController,
            readyState = ready,
            audioSettings = missionaryAudio,
            simulation = simulation,
            pacingJob = pacingJob,
            ejectJob = ejectJob,
            mediaItemHolder = mediaItemHolder,
            assetCacheManager = assetCacheManager,
            onFinished = onAudioEvent
        )
    }

    var lastMediaKey by remember { mutableIntStateOf(0) }
    var playlistReclaimTrigger by remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) {
        // snapshotFlow emits the current value once on first collection and then again on each
        // change, so the trigger becomes 1 right away and rises by one per new media key.
        snapshotFlow { lastMediaKey }.collect { playlistReclaimTrigger += 1 }
    }

    ScreenFrame(modifier) {
        ResolvedDisplay(
            playerSurface = homeViewModel.playerSurface(),
            channel = ready?.selectedChannel,
            manifestJson = ready?.manifestJson,
            assetCoordinator = assetCacheManager,
            imageTrigger = lastMediaKey * 10000 + playlistReclaimTrigger,
            liturgyState = ready?.liturgy,
            isPlaying = playing,
            calnonexSoon = ready?.activeMode is ActiveMode.PreCalnonex ||
                ready?.activeMode is ActiveMode.CalnonexPlaying,
            modifier = Modifier.fillMaxSize()
        )

        // These overlays come after ResolvedDisplay. NeedsSetup and Ready add nothing over the
        // display.
        when (val ui = state) {
            is HomeUiState.Loading -> LoadingScreen()
            is HomeUiState.NeedsSetup -> {}
            is HomeUiState.Error -> ErrorScreen(ui.message, null)
            is HomeUiState.Ready -> {}
        }

        // Banner SIMULASI selama mode simulasi aktif.
        if (simulation != null) {
            SimulationBanner(simulation)
        }
        // Indikator sinkronisasi data di pojok kanan atas.
        SyncIndicator()
    }
}

@Composable
fun ErrorScreen(message: String, onRetry: (() -> Unit)?) {
    Box(Modifier.fillMaxSize().background(screenBackground), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Tidak dapat memuat data",
                color = warningColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = message,
                color = textColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )

            // The retry button and its spacing appear only when a callback is given.
            if (onRetry != null) {
                Spacer(Modifier.height(32.dp))
                Button(
                    onClick = onRetry,
                    content = { Text("Coba lagi") }
                )
            }
        }
    }
}

@Composable
fun LoadingScreen() {
    Box(Modifier.fillMaxSize().background(screenBackground), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = progressColor)
            Spacer(Modifier.height(24.dp))
            Text(
                text = "Memuat data masjid...",
                color = textColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun SimulationBanner(simulation: SimulationStatus) {
    Box(contentAlignment = Alignment.TopCenter) {
        Row(
            Modifier
                .background(Color(0xE6B45309), RoundedCornerShape(999.dp))
                .padding(horizontal = 12.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "SIMULASI",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp
            )
            val label = StringBuilder("jam asli ")
            label.append(simulation.realClock)
            label.append(" \u00b7 selesai ")
            label.append(simulation.endsAt)
            // The "no sound" suffix is added only when the simulation runs muted.
            if (!simulation.withSound) {
                label.append(" \u00b7 tanpa suara")
            }
            Text(
                label.toString(),
                color = Color(0xFFFFF7ED),
                fontSize = 11.sp
            )
        }
    }
}

@Composable
fun SyncIndicator() {
    val syncState by SyncStateHolder.state.collectAsState()
    // This is called before the early return below, so autoHide still restarts on every state
    // change, including the change to IDLE.
    LaunchedEffect(syncState) { SyncStateHolder.autoHide(syncState) }
    // When the state is IDLE the indicator draws nothing.
    if (syncState == SyncState.IDLE) return

    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.TopEnd) {
        Row(
            Modifier
                .background(Color(0xCC000000), RoundedCornerShape(999.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (syncState == SyncState.SYNCING) {
                CircularProgressIndicator(
                    Modifier.size(18.dp),
                    color = Color(0xFF4FD1C5),
                    strokeWidth = 2.dp
                )
                Text(
                    "Menyinkronkan\u2026",
                    color = Color(0xFFF0F0F0),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                Text(
                    "\u2713",
                    color = Color(0xFF4FD1C5),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Data diperbarui",
                    color = Color(0xFFF0F0F0),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
