package app.serial

import kotlinx.serialization.descriptors.SerialDescriptor

/** Text of a class descriptor. */
object DescriptorText {
    /** `Name(element: ElementSerialName, ...)` */
    fun toStringImpl(descriptor: SerialDescriptor): String =
        (0 until descriptor.elementsCount).joinToString(", ", "${descriptor.serialName}(", ")") {
            "${descriptor.getElementName(it)}: ${descriptor.getElementDescriptor(it).serialName}"
        }
}
