package app.serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

/** A class serializer that describes itself through a [GeneratedDescriptor]. */
interface GeneratedSerializer<T> : KSerializer<T> {
    fun childSerializers(): Array<KSerializer<*>>

    fun typeParametersDescriptors(): Array<SerialDescriptor> = emptyArray()

    /** Hash over what [GeneratedDescriptor.equals] compares: name, type parameters and elements. */
    fun hashCodeImpl(descriptor: SerialDescriptor): Int {
        var result = 31 * descriptor.serialName.hashCode() + typeParametersDescriptors().contentHashCode()
        for (i in 0 until descriptor.elementsCount) {
            val element = descriptor.getElementDescriptor(i)
            result = 31 * (31 * result + element.serialName.hashCode()) + element.kind.hashCode()
        }
        return result
    }
}
