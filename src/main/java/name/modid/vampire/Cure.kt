/*
 * Reverses vampirism for players and for VampireNpc entities. curable decides eligibility by type.
 * The player cure records the sireline first when the player is the original, turns the player
 * human, removes FRENZY, adds two short effects, tops up food, plays the shared look and notifies
 * players, and only then hands the recorded line to Sirelines.cureLine. The npc cure converts the
 * entity into a villager with method_29243 after playing the same look.
 */
package name.modid.vampire

import name.modid.config.TvdConfig
import name.modid.werewolf.Werewolfism
import name.modid.witch.SpellFx

import net.minecraft.class_124
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1646
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Curing vampirism: vampire players become human again, vampire npcs
 * turn back into villagers.
 */
object Cure {

    /** Whether the entity is a vampire that can be cured. */
    fun curable(entity: class_1309) = when (entity) {
        is VampireNpc -> true
        is class_3222 -> Vampirism.isVampire(entity)
        else -> false
    }

    /** A player vampire back to beating heart; false if not a vampire.
     * The original's cure also cures its sireline, unless the cascade
     * or the config switches that off.
     * A cured hybrid keeps its werewolf side. */
    fun cure(player: class_3222, cascade: Boolean = true): Boolean {
        // Returns false before changing anything, so calling this on a human has no side effects.
        if (!Vampirism.isVampire(player)) return false
        val server = player.field_13995
        val original = Vampirism.isOriginal(player)
        // Both flags are read before makeHuman, so the branches below act on the player's state
        // before the cure.
        val hybrid = Werewolfism.isWerewolf(player)
        // the original's sireline, gathered before the original turns human
        val line =
            if (original && cascade && TvdConfig.CURE_SIRELINE.value &&
                !Sirelines.unlinked(server!!, player.method_5667())
            ) Sirelines.members(server, player.method_5667())
            else null

        Vampirism.makeHuman(player)
        // A hybrid gets its werewolf stats recomputed and synced, because makeHuman has just
        // changed the player.
        if (hybrid) {
            Werewolfism.refreshStats(player)
            Werewolfism.sync(player)
        }
        player.method_6016(ModEffects.FRENZY)
        // Durations count ticks: 160 and 600 here, that is 8 and 30 seconds at 20 ticks per
        // second; amplifier 0 is the lowest level.
        player.method_6092(class_1293(class_1294.field_5916, 160, 0, false, false, false))
        player.method_6092(class_1293(class_1294.field_5911, 600, 0, false, false, false))
        // Food is raised to 8 only when below it; a higher value is left alone.
        if (player.method_7344().method_7586() < 8) player.method_7344().method_7580(8)

        val level = player.method_51469()!!
        look(level, player)
        player.method_43496(
            class_2561.method_43471(
                if (hybrid) "message.tvd-vampires.cured_hybrid"
                else "message.tvd-vampires.cured",
            ).method_27692(class_124.field_1065),
        )
        // Every other online player gets the notice; the cured player already got its own message
        // above.
        if (original) for (other in server.method_3760().method_14571()) {
            if (other === player) continue
            other.method_43496(
                class_2561.method_43469("message.tvd-vampires.original_cured", player.method_5476())
                    .method_27692(class_124.field_1065),
            )
        }
        // cure the rest of the sireline
        if (line != null) Sirelines.cureLine(player, line)
        // True whenever the player was a vampire, whether or not a sireline was cured.
        return true
    }

    /** A vampire npc back to a plain villager. */
    fun cure(npc: VampireNpc): Boolean {
        // A level that is not a class_3218 makes the npc cure do nothing and report false.
        val level = npc.method_37908() as? class_3218 ?: return false
        look(level, npc)
        // The look plays before the conversion, so a failed conversion still shows the effects yet
        // returns false.
        val villager = npc.method_29243(class_1299.field_6077, false) as? class_1646 ?: return false
        villager.method_6092(class_1293(class_1294.field_5916, 200, 0, false, false, false))
        return true
    }

    /**
     * Shared by both cure paths. The second particle burst spawns 0.2 above the entity's height,
     * over its head, and the sound plays at its feet.
     */
    private fun look(level: class_3218, entity: class_1309) {
        level.method_14199(
            class_2398.field_11207, entity.method_23317(), entity.method_23323(0.6),
            entity.method_23321(), 24, 0.3, 0.6, 0.3, 0.02,
        )
        level.method_14199(
            class_2398.field_11201, entity.method_23317(),
            entity.method_23318() + entity.method_17682() + 0.2, entity.method_23321(), 3, 0.3, 0.1, 0.3, 0.0,
        )
        level.method_43128(
            null, entity.method_23317(), entity.method_23318(), entity.method_23321(),
            class_3417.field_14905, class_3419.field_15248, 0.8f, 1.1f,
        )
        // pale gold aura, orbiting haze and screen wash
        SpellFx.aura(entity, 0xFFF4E0, 40)
        SpellFx.hazeOn(entity, 11, 0xFFF4E0, 1.6f, 40)
        SpellFx.screen(entity, 0, 0xFFF4E0, 40, 1f)
    }
}
