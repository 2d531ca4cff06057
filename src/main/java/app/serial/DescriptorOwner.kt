package app.serial

/** A descriptor that keeps the set of its element names. */
interface DescriptorOwner {
    val elementNameSet: Set<String>
}
