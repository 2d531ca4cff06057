/*
 * Describes a class-kind serial structure whose element names and optional flags are filled in
 * order by repeated addElement calls. Looking up an element by name only works once the last
 * element has been added. Element descriptors, type-parameter descriptors and the hash code come
 * lazily from the generator. Equality compares the serial name, the type parameters and each
 * element descriptor's serial name and kind.
 */
package app.serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder

@OptIn(kotlinx.serialization.SealedSerializationApi::class)
open class GeneratedDescriptor(
    final override val serialName: String,
    private val generator: GeneratedSerializer<*>,
    final override val elementsCount: Int
) : SerialDescriptor, DescriptorOwner {

    /**
     * Index of the last added element; -1 means none, so the first addElement writes slot 0.
     */
    private var position = -1

    private val elementNames = Array(elementsCount) { "[UNINITIALIZED]" }
    private val elementAnnotations: Array<MutableList<Annotation>?> = arrayOfNulls(elementsCount)
    private val elementOptional = BooleanArray(elementsCount)

    // Indeks nama -> posisi; baru diisi setelah elemen terakhir ditambahkan.
    private var indexMap: Map<String, Int> = emptyMap()

    final override val elementNameSet: Set<String> get() = indexMap.keys

    override val kind: SerialKind get() = StructureKind.CLASS

    final override val annotations: List<Annotation> get() = emptyList()

    final override val isNullable get() = false
    override val isInline get() = false

    final override fun getElementName(index: Int) = elementNames[index]

    final override fun getElementIndex(name: String): Int {
        // An unknown name gives UNKNOWN_NAME, and so does every name until the last element is
        // added.
        return indexMap[name] ?: CompositeDecoder.UNKNOWN_NAME
    }

    final override fun getElementAnnotations(index: Int) = elementAnnotations[index] ?: emptyList()

    // lazily compute; captured generator
    private val childSerializers: Lazy<Array<KSerializer<*>>> =
        lazy(LazyThreadSafetyMode.PUBLICATION) { generator.childSerializers() }
    /**
     * Child serializers are fetched from the generator once; PUBLICATION lets racing threads
     * compute them but keeps a single result.
     */
    override fun getElementDescriptor(index: Int) = childSerializers.value[index].descriptor

    final override fun isElementOptional(index: Int) = elementOptional[index]

    private val typeParametersDescriptors: Lazy<Array<SerialDescriptor>> =
        lazy(LazyThreadSafetyMode.PUBLICATION) { generator.typeParametersDescriptors() }

    fun addElement(name: String, isOptional: Boolean) {
        position++
        elementNames[position] = name
        elementOptional[position] = isOptional
        elementAnnotations[position] = null

        // With elementsCount 3, the third call makes position 2 and builds the map; a repeated
        // name keeps its later index.
        if (position == elementsCount - 1) {
            // semua elemen sudah ada: bangun indeks nama
            indexMap = HashMap<String, Int>(elementsCount).also { map ->
                for (i in elementNames.indices) map[elementNames[i]] = i
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedDescriptor) return false
        if (serialName != other.serialName) return false
        val a = typeParametersDescriptors.value
        val b = other.typeParametersDescriptors.value
        // Element names and optional flags are not compared, only the type parameters, the count
        // and the element descriptors.
        if (!a.contentEquals(b)) return false
        if (elementsCount != other.elementsCount) return false
        for (i in 0 until elementsCount) {
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
            if (getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }
        return true
    }

    override fun hashCode(): Int = hashCodeImpl.value

    /**
     * Computed once from the generator with this descriptor; hashCode reads the cached value.
     */
    private val hashCodeImpl: Lazy<Int> = lazy(LazyThreadSafetyMode.PUBLICATION) { generator.hashCodeImpl(this) }

    override fun toString(): String = DescriptorText.toStringImpl(this)
}
