package kinds

import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/** The serial kinds the project's descriptors report. */
object SerialKinds {
    val CLASS: SerialKind = StructureKind.CLASS
}
