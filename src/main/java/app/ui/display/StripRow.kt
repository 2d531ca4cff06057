/*
 * Plain data holder for one schedule row; iqamah may be null.
 */
package app.ui.display

data class StripRow(
    val key: String,
    val label: String,
    val time: String,
    val iqamah: String?,
    val arabic: String,
)
