/*
 * Fragile melee item that is used up whenever it lands a hit, playing a sound and bursting into
 * item particles at the target. With a fixed damage value, its main-hand modifiers come from the
 * item type. Ribs made by rib instead carry modifiers on the stack, sized from the victim's
 * maximum health, plus a From tag that the tooltip renders.
 */
package name.modid.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap

import name.modid.vampire.ModSounds

import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_5134

/** Item broken off a victim that shatters on hit.
 * Without fixed damage the attributes are stored on the stack and scale with the victim's max health.
 */
class BrokenOffItem(properties: class_1792.class_1793, private val fixedDamage: Double?) : class_1792(properties) {

    /**
     * Only items with fixedDamage supply main-hand modifiers here; ribs rely on the modifiers
     * written onto their stack.
     */
    override fun method_7844(slot: class_1304) =
        if (slot == class_1304.field_6173 && fixedDamage != null)
            modifiers(fixedDamage)
        else super.method_7844(slot)

    /**
     * Every successful hit consumes one item, so a single-item stack is gone after one blow.
     */
    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        shatter(stack, target)
        return true
    }

    /**
     * Public, so other code can break an item against any entity, not only a living one.
     */
    fun shatter(stack: class_1799, target: class_1297) {
        val level = target.method_37908()
        // Items without fixed damage play the shatter sound, the others an iron clang
        if (fixedDamage == null)
            ModSounds.play(target, ModSounds.RIB_SHATTER, 1f, 1f, 0.6)
        else if (!level.field_9236)
            // Only the clang is limited to the server here; the shatter sound goes through
            // ModSounds.play, which gets the entity.
            ModSounds.iron(level, target.method_23317(), target.method_23323(0.6), target.method_23321(), 2)
        if (level is class_3218)
            // Twelve particles showing one copy of the stack, spread 0.2 on each axis at 60% of
            // the target's height.
            level.method_14199(
                class_2392(class_2398.field_11218, stack.method_46651(1)),
                target.method_23317(), target.method_23323(0.6), target.method_23321(),
                12, 0.2, 0.2, 0.2, 0.08
            )
        stack.method_7934(1)
    }

    override fun method_7851(
        stack: class_1799,
        level: class_1937?,
        tooltip: MutableList<class_2561>,
        flag: class_1836,
    ) {
        // An empty From string is treated as absent, so no source line appears.
        val from = stack.method_7969()?.method_10558(FROM)?.takeIf { it.isNotEmpty() }
        if (from != null) {
            tooltip.add(
                class_2561.method_43469("item.tvd-vampires.rib.from", class_2561.class_2562.method_10877(from))
                    .method_27692(class_124.field_1079)
            )
        }
        tooltip.add(class_2561.method_43471("item.tvd-vampires.breaks_on_hit").method_27692(class_124.field_1080))
    }

    companion object {
        private const val FROM = "From"
        /**
         * Adds damage on top of the base value and lowers attack speed by 2.6. A player's base
         * speed of 4 becomes 1.4.
         */
        private fun modifiers(damage: Double): Multimap<class_1320, class_1322> =
            ImmutableMultimap.builder<class_1320, class_1322>()
                .put(
                    class_5134.field_23721,
                    class_1322(field_8006, "Weapon modifier", damage, class_1322.class_1323.field_6328),
                )
                .put(
                    class_5134.field_23723,
                    class_1322(field_8001, "Weapon modifier", -2.6, class_1322.class_1323.field_6328),
                )
                .build()

        /**
         * Damage scales with the victim: a 20-health victim gives 2 + 20 × 0.3 = 8. Modifiers
         * written with method_7916 live on the stack, so the item's own ones are not used.
         */
        fun rib(victim: class_1309): class_1799 {
            val rib = class_1799(if (victim.method_5864() == class_1299.field_6076) ModItems.WITHER_RIB else ModItems.RIB)
            val damage = 2.0 + victim.method_6063() * 0.3
            modifiers(damage).forEach { attr, modifier -> rib.method_7916(attr, modifier, class_1304.field_6173) }
            // The victim's display name is stored as JSON text, so the tooltip can rebuild it with
            // formatting intact.
            rib.method_7948().method_10582(FROM, class_2561.class_2562.method_10867(victim.method_5476()))
            return rib
        }
    }
}
