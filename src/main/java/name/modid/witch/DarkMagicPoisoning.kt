/*
 * Marks any entity that hits a hollow-born witch and, on a one-second cadence, turns that mark
 * into stat poisoning or drops it. The damage hook creates a mark keyed by the attacker's UUID.
 * The tick pass removes marks whose attacker strays beyond range before the poisoning delay, and
 * poisons those that stay. Poisoned marks reapply the weakening each pass and clear only after a
 * continuous stretch beyond the clear range. Marks are also removed on removal from the world, on
 * death and on server stop.
 */
package name.modid.witch

import java.util.UUID
import name.modid.config.TvdConfig
import name.modid.vampire.Modifiers
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1322
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer

/**
 * "Dark Magic Poisoning": hitting a hollow-born witch marks the attacker. If the attacker stays
 * near the witch long enough, the mark turns into poison that lowers its attributes, until it
 * keeps far enough away for long enough.
 */
object DarkMagicPoisoning {
    /**
     * nearSince is the world time of the first hit and is never reset. An awaySince of -1 means
     * the entity is not currently counted as away.
     */
    private class Mark(val entity: class_1309, val witch: UUID, var nearSince: Long, var poisoned: Boolean = false, var awaySince: Long = -1)
    private val marks = HashMap<UUID, Mark>()

    /**
     * Every weaken call passes this same ID, so turning the effect off with 0.0 addresses the
     * modifiers that turning it on set.
     */
    private val ID = UUID.fromString("9b3f2c71-4d08-4e5a-b6c2-7e1f0a3d5c84")
    private val STATS = listOf(class_5134.field_23716, class_5134.field_23721, class_5134.field_23719, class_5134.field_23724, class_5134.field_23723)

    fun poisoned(entity: class_1309): Boolean = marks[entity.method_5667()]?.poisoned == true

    private fun hollow(entity: class_1309): Boolean =
        entity is class_3222 && Witchcraft.data(entity).witch && Witchcraft.trait(entity).has(WitchTrait.HOLLOW_BORN)

    private fun weaken(entity: class_1309, on: Boolean) {
        // The config value is truncated to an int first, so a share of 25 gives -0.25, applied
        // with the same operation to all five stats.
        val share = if (on) -TvdConfig.DARK_POISON_SHARE.value.toInt() / 100.0 else 0.0
        for (att in STATS) Modifiers.set(entity, att, ID, "Dark Magic Poisoning", share, class_1322.class_1323.field_6331)
        // Lowering the stats can leave method_6032 above method_6063, so it is set down to match.
        if (entity.method_6032() > entity.method_6063()) entity.method_6033(entity.method_6063())
    }

    private fun tick(server: MinecraftServer) {
        // Runs only on server ticks divisible by 20, so every timer below advances in 20-tick
        // steps.
        if (marks.isEmpty() || server.method_3780() % 20 != 0) return
        val it = marks.values.iterator()
        while (it.hasNext()) {
            val m = it.next()
            val e = m.entity
            // Dead but not yet removed entities keep their mark
            if (e.method_31481() || !e.method_5805()) { if (e.method_31481()) it.remove(); continue }
            val now = e.method_37908().method_8510()
            // An offline witch or one in another world gives Double.MAX_VALUE. That removes an
            // unpoisoned mark, and for a poisoned mark it counts as being away.
            val witch = server.method_3760().method_14602(m.witch)
            val sameWorld = witch != null && witch.method_37908() === e.method_37908()
            val dist = if (sameWorld) e.method_5739(witch!!).toDouble() else Double.MAX_VALUE
            if (!m.poisoned) {
                // With a range of 8, a distance of 9 drops the mark before any poisoning.
                if (dist > TvdConfig.DARK_POISON_RANGE.value.toInt()) { it.remove(); continue }
                // Time is counted from the first hit, so with 10 seconds the entity is poisoned
                // once 200 world ticks have passed while it stayed in range.
                if (now - m.nearSince >= TvdConfig.DARK_POISON_SECONDS.value.toLong() * 20L) {
                    m.poisoned = true
                    weaken(e, true)
                    SpellFx.screen(e, 2, 0x1A3A8A, 60, 0.9f)
                    SpellFx.hazeOn(e, 13, 0x1A3A8A, 1.4f, 40)
                    (e as? class_3222)?.method_43496(class_2561.method_43469("message.tvd-vampires.dark_poisoned", TvdConfig.DARK_POISON_SHARE.value, TvdConfig.DARK_POISON_CLEAR_RANGE.value).method_27692(class_124.field_1058))
                }
                continue
            }
            // Reapplied on every pass, so a changed share setting takes effect on already poisoned
            // entities.
            weaken(e, true)
            if (dist >= TvdConfig.DARK_POISON_CLEAR_RANGE.value.toInt()) {
                // With 30 clear seconds, the entity must stay beyond the clear range for 600 ticks
                // in a row. Coming back resets awaySince.
                if (m.awaySince < 0) m.awaySince = now
                if (now - m.awaySince >= TvdConfig.DARK_POISON_CLEAR_SECONDS.value.toLong() * 20L) {
                    it.remove(); weaken(e, false)
                    (e as? class_3222)?.method_43496(class_2561.method_43471("message.tvd-vampires.dark_poison_gone").method_27692(class_124.field_1080))
                }
            } else {
                m.awaySince = -1
            }
            // This is 200 ticks, because only multiples of 20 reach this point.
            if (server.method_3780() % 200 == 0) SpellFx.screen(e, 2, 0x1A3A8A, 30, 0.35f)
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { victim, source, _ ->
            val attacker = source.method_5529() as? class_1309
            if (TvdConfig.DARK_POISON.value && attacker != null && attacker !== victim && !hollow(attacker)) {
                // Only the first hit creates a mark. Later hits keep the original witch and start
                // time.
                if (hollow(victim) && !marks.containsKey(attacker.method_5667())) marks[attacker.method_5667()] = Mark(attacker, victim.method_5667(), attacker.method_37908().method_8510())
            }
            // Damage is always allowed; the hook only records marks.
            true
        }
        // A dying entity's mark is dropped here, while the tick loop only skips entities that are
        // dead but not yet removed.
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ -> marks.remove(entity.method_5667()) }
        ServerLifecycleEvents.SERVER_STOPPED.register { marks.clear() }
    }
}
