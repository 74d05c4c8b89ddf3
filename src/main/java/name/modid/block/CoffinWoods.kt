/*
 * Maps item stacks to coffin materials: plank items give a wood name from ALL, wool items give a
 * dye colour, and valid turns any other name into a listed wood.
 */
package name.modid.block

import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_7923

/**
 * The vanilla wood families a coffin can be made of.
 */
object CoffinWoods {
    val ALL = listOf(
        "oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
        "mangrove", "cherry", "bamboo", "crimson", "warped",
    )
    const val DEFAULT = "dark_oak"
    private const val OTHER = "oak"

    /**
     * Null or any name not in ALL yields DEFAULT, so a wood that passes through here is always one
     * of the listed families.
     */
    fun valid(name: String?): String = if (name != null && name in ALL) name else DEFAULT

    /** "oak_planks" -> "oak"; other planks -> "oak"; null if it isn't a plank block. */
    fun of(stack: class_1799): String? {
        if (stack.method_7960()) return null
        val key = class_7923.field_41178.method_10221(stack.method_7909())
        val path = key.method_12832()
        if (!path.endsWith("_planks")) return null
        // Example: minecraft:spruce_planks gives spruce, while othermod:spruce_planks gives oak.
        val wood = key.method_12832().removeSuffix("_planks")
        // Planks outside the vanilla namespace, or of an unknown wood, fall back to oak.
        return if (key.method_12836() == "minecraft" && wood in ALL) wood else OTHER
    }
    fun woolColour(stack: class_1799): class_1767? {
        if (stack.method_7960()) return null
        val key = class_7923.field_41178.method_10221(stack.method_7909())
        if (!key.method_12832().endsWith("_wool")) return null
        // The prefix before _wool is looked up as a dye name, so red_wool gives the red colour; an
        // unmatched name gives null.
        return class_1767.method_7793(key.method_12832().removeSuffix("_wool"), null)
    }
}
