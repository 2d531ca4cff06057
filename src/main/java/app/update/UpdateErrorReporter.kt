package app.update

import id.motions.player.core.update.AppUpdater

/** Where the update loop reports its errors: the status text Settings shows. */
internal class UpdateErrorReporter(private val updater: AppUpdater) {
    fun reportError(message: String) = updater.report(message)
}
