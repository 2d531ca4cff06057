package diskcache

import androidx.compose.ui.focus.FocusRequester

import java.io.IOException

import app.kiosk.PinStore
import app.kiosk.PairingRepository

class CacheCoroutine(val target: Any, val label: Int) : suspend (Any?) -> Any? {
    constructor(target: Any, completion: Any?, label: Int) : this(target, label)

    override suspend fun invoke(scope: Any?): Any? {
        return when (label) {
            1 -> (target as PairingRepository).load()
            2 -> (target as PinStore).secureStore().open()
            else -> { (target as FocusRequester).requestFocus(); Unit }
        }
    }
}
