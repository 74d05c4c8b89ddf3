/*
 * Adds or replaces an attribute modifier by its fixed id. Callers pass their modifier on every
 * refresh, with the amount they want now: an unchanged modifier is left alone, a changed one is
 * swapped, and an amount of 0 removes it. Persistent modifiers are saved with the entity;
 * transient ones are rebuilt by the next refresh.
 */
package name.modid.vampire

import java.util.UUID

import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322

/** Attribute modifiers kept under fixed ids. */
object Modifiers {

    fun set(
        entity: class_1309,
        attribute: class_1320,
        id: UUID,
        name: String,
        amount: Double,
        operation: class_1322.class_1323,
        persistent: Boolean = false,
    ) {
        // An entity without the attribute has nothing to modify.
        val instance = entity.method_5996(attribute) ?: return
        val current = instance.method_6199(id)
        if (amount == 0.0) {
            if (current != null) instance.method_6200(id)
            return
        }
        if (current != null) {
            if (current.method_6186() == amount && current.method_6182() == operation) return
            instance.method_6200(id)
        }
        val modifier = class_1322(id, name, amount, operation)
        if (persistent) instance.method_26837(modifier) else instance.method_26835(modifier)
    }
}
