/*
 * Works out how much XP a vampire earns from a kill, and hands it out after each kill on the
 * server. xpFor checks in this order: vampire targets, then the fixed per-type table, then mortal
 * players, then a formula built from VampirePower resistance and a health stat. register's kill
 * hook calls xpFor only for vampire killers. Separately, it records vampire kills in Reputation.
 */
package name.modid.vampire

import kotlin.math.roundToInt

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_3222

/** XP a vampire earns for its kills. */
object VampireKillXp {
    /** Fixed XP per entity type; anything off the list is worked out from its stats. */
    private val FIXED: Map<class_1299<*>, Float> = mapOf(
        class_1299.field_6077 to 3f, class_1299.field_17713 to 3f,
        class_1299.field_6051 to 5f, class_1299.field_6071 to 5f, class_1299.field_6123 to 5f,
        class_1299.field_6054 to 5f, class_1299.field_6137 to 5f, class_1299.field_6098 to 5f,
        class_1299.field_6119 to 600f, class_1299.field_6116 to 500f, class_1299.field_38095 to 250f,
        class_1299.field_6086 to 120f, class_1299.field_6134 to 40f,
    )

    /** XP for killing a vampire NPC or a vampire player. */
    const val VAMPIRE_XP = 50f
    /** XP for killing a mortal player. */
    const val PLAYER_XP = 8f

    fun xpFor(killed: class_1309): Float {
        // Vampires are checked before the FIXED lookup, so a vampire gets 50 even if its type also
        // has a table entry.
        if (killed is VampireNpc || killed is class_1657 && Vampirism.isVampire(killed))
            return VAMPIRE_XP
        FIXED[killed.method_5864()]?.let { return it }
        // Other mobs scale by their resistance and max health; without a resistance they give nothing.
        if (killed is class_1657) return PLAYER_XP
        // A mob with no resistance value yields 0, and register then skips addXp for it.
        val res = VampirePower.resistance(killed) ?: return 0f
        // For example, resistance 30 and method_6063() of 20 give 30*0.4 + 20*0.1 = 14, so 14 XP.
        return (res * 0.4f + killed.method_6063() * 0.1f).roundToInt().toFloat()
    }

    /**
     * getValue throws on a missing key, so the field_6077 entry (3f) must stay in FIXED.
     */
    val VILLAGER_XP: Float get() = FIXED.getValue(class_1299.field_6077)

    /** The fixed XP table. */
    val fixed: Map<class_1299<*>, Float> get() = FIXED

    /**
     * The XP and reputation checks are independent, so one kill can trigger both. Reputation uses
     * VampireWitnesses.isVampire rather than Vampirism, and it skips self-kills.
     */
    fun register() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register { world, killer, killed ->
            if (killer is class_3222 && Vampirism.isVampire(killer)) {
                val xp = xpFor(killed)
                if (xp > 0f) Vampirism.addXp(killer, xp)
            }
            // A player who kills a vampire has it counted in their reputation.
            if (killer is class_3222 && killer !== killed && VampireWitnesses.isVampire(killed))
                Reputation.killedVampire(killer, killed)
        }
    }
}
