/*
 * Tracks vampires struck by enchanted thorns and kills each one at a server-tick deadline. doom
 * stores a deadline in the doomed map, keyed by target UUID. tick, hooked to the end of every
 * server tick, walks that map, sends progress packets and warnings, and at the deadline deals the
 * killing blow and may set a rot mark in rotting. rotted and crumble read and clear those marks
 * for callers. Both maps live in this singleton and are cleared when the server stops; register
 * must run once to hook the tick, stop and loot-table events.
 */
package name.modid.item

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.witch.SpellFx

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.loot.v2.LootTableEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_219
import net.minecraft.class_2246
import net.minecraft.class_2388
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_55
import net.minecraft.class_5321
import net.minecraft.class_77
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.minecraft.server.MinecraftServer

/**
 * Enchanted Thorns. A struck vampire is "doomed" and killed once a configurable count of seconds runs out;
 * with thorn rot enabled, the dead body crumbles away. Plain thorns drop from leaves.
 */
object Thorns {
    /**
     * Damage type key, looked up in the level's registry when tick builds the killing damage
     * source.
     */
    val ENCHANTED_THORNS: class_5321<class_8110> = VampireCombat.key("enchanted_thorns")

    /** A pending thorn death: the server tick it lands on, and who struck. */
    private class Doom(val at: Int, val by: UUID?)

    /**
     * At most one pending doom per target, because doom ignores targets already present; only tick
     * removes entries.
     */
    private val doomed = HashMap<UUID, Doom>()

    /**
     * Packet id used by pale; its payload is three varints in order: entity id, ticks gone, total
     * ticks.
     */
    val PALE_PACKET: class_2960 = TvdVampires.id("thorns_pale")

    /** Whether [owner] still carries a thorn-rot mark. */
    fun rotted(owner: UUID): Boolean = owner in rotting

    /**
     * Crumble [body] into block dust, ash and smoke with breaking sounds, and clear the rot mark of its owner
     * (the body's owner for a [BodyEntity], otherwise the entity itself).
     */
    fun crumble(body: class_1297) {
        // If the BodyEntity has a null owner, or the entity is not a BodyEntity, the entity's own
        // UUID is used. The mark is cleared before the level check, so that happens on either
        // side.
        val owner = (body as? BodyEntity)?.owner ?: body.method_5667()
        rotting.remove(owner)
        val w = body.method_37908() as? class_3218 ?: return
        // Three bursts, all centred a little above the body's feet, with 60, 80 and 20 particles.
        w.method_14199(class_2388(class_2398.field_11217, class_2246.field_22090.method_9564()),
            body.method_23317(), body.method_23318() + 0.4, body.method_23321(), 60,
            0.4, 0.3, 0.4, 0.05)
        w.method_14199(class_2398.field_22247, body.method_23317(), body.method_23318() + 0.5, body.method_23321(), 80,
            0.5, 0.5, 0.5, 0.02)
        w.method_14199(class_2398.field_11251, body.method_23317(), body.method_23318() + 0.5, body.method_23321(), 20,
            0.4, 0.4, 0.4, 0.01)
        w.method_43128(null, body.method_23317(), body.method_23318(), body.method_23321(), class_3417.field_28601, class_3419.field_15248, 1.0f, 0.6f)
        w.method_43128(null, body.method_23317(), body.method_23318(), body.method_23321(), class_3417.field_15074, class_3419.field_15248, 0.8f, 0.5f)
    }

    /**
     * Send the pale-rot progress of [target] ([gone] of [length] ticks) to everyone tracking it, and to the
     * target itself when it is a player.
     */
    private fun pale(target: class_1309, gone: Int, length: Int) {
        // With rot disabled no packet is sent, so clients get no progress at all.
        if (!TvdConfig.THORNS_ROT.value) return
        val buf = PacketByteBufs.create()
        buf.method_10804(target.method_5628()); buf.method_10804(gone); buf.method_10804(length)
        // listOfNotNull drops the failed cast, so only a player target is added to the trackers.
        val to = PlayerLookup.tracking(target) + listOfNotNull(target as? class_3222)
        // Each recipient gets its own copy, so no buffer is shared across sends.
        for (p in to) ServerPlayNetworking.send(p, PALE_PACKET, class_2540(buf.copy()))
    }

    /** Can a thorn take her? Original, non-upgraded vampire players, and guardian vampire NPCs. */
    fun doomable(e: class_1309): Boolean = when (e) {
        is class_3222 -> Vampirism.isVampire(e) && Vampirism.isOriginal(e) && !Vampirism.isUpgraded(e)
        is VampireNpc -> e.isGuardian
        else -> false
    }

    /**
     * Deadline = current tick + seconds × 20; with 30 seconds at tick 1000 it is 1600. Striking an
     * already doomed target returns early, so the deadline is never pushed back. Without a server
     * (client side) nothing happens.
     */
    fun doom(target: class_1309, by: class_1309) {
        val server = target.method_5682() ?: return
        if (target.method_5667() in doomed) return
        doomed[target.method_5667()] = Doom(server.method_3780() + TvdConfig.ENCHANTED_THORNS_SECONDS.value * 20, by.method_5667())
        (target as? class_3222)?.method_43496(
            class_2561.method_43469("message.tvd-vampires.thorns_doom", TvdConfig.ENCHANTED_THORNS_SECONDS.value)
                .method_27692(class_124.field_1079))
        (by as? class_3222)?.method_7353(class_2561.method_43469("message.tvd-vampires.thorns_struck", target.method_5476()), true)
        // Progress starts at 0 out of the full length in ticks.
        pale(target, 0, TvdConfig.ENCHANTED_THORNS_SECONDS.value * 20)
        SpellFx.hazeOn(target, 13, 0x20305A, 1.2f, 60)
        target.method_37908().method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_17615,
            class_3419.field_15248, 1.0f, 0.6f)
    }

    /** Count every enchanted thorn in the inventories of the online players. */
    fun count(server: MinecraftServer): Int =
        server.method_3760().method_14571().sumOf { p ->
            (0 until p.method_31548().method_5439()).sumOf { i ->
                val s = p.method_31548().method_5438(i)
                if (s.method_31574(ModItems.ENCHANTED_THORNS)) s.method_7947() else 0
            }
        }

    /** Server tick: count the doomed down and kill them when their time is up; expire old rot marks. */
    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        // Nothing doomed: only expire old rot marks.
        if (doomed.isEmpty()) {
            // A mark stays through its own expiry tick and is dropped on the next one.
            if (rotting.isNotEmpty()) rotting.values.removeIf { it < now }
            return
        }
        val entries = doomed.entries.iterator()
        while (entries.hasNext()) {
            val (id, d) = entries.next()
            // Not loaded in any level: the doom stays pending.
            val target = server.method_3738().firstNotNullOfOrNull { it.method_14190(id) } as? class_1309 ?: continue
            if (!target.method_5805()) { entries.remove(); continue }   // dead another way: the curse lifts
            // Because left is checked at <= 0, a target unloaded past its deadline dies as soon as
            // it is found loaded again.
            val left = d.at - now
            // Resend the rot progress every two seconds.
            val total = TvdConfig.ENCHANTED_THORNS_SECONDS.value * 20
            // With 600 total ticks, left = 560 sends pale(target, 40, 600).
            if (left % 40 == 0 && left > 0) pale(target, total - left, total)
            // Every five seconds: darken the screen and tell the doomed how long is left.
            if (left % 100 == 0 && left > 0) {
                // Strength rises as time runs out: left 300 of 600 gives 0.4 + 0.6 × 0.5 = 0.7,
                // close to 1.0 near the end.
                SpellFx.screen(target, 1, 0x20305A, 30, 0.4f + 0.6f * (1f - left / (TvdConfig.ENCHANTED_THORNS_SECONDS.value.toFloat() * 20f)))
                (target as? class_3222)?.method_7353(
                    class_2561.method_43469("message.tvd-vampires.thorns_left", left / 20), true)
            }
            if (left <= 0) {
                // Removed before the blow, so the entry is gone whatever the damage call does; a
                // target that survives it is not struck again.
                entries.remove()
                val w = target.method_37908() as class_3218
                // The striker is looked up first in the target's level, then among online players.
                // If neither finds it, killer is null and the source has no attacker.
                val killer = d.by?.let { w.method_14190(it)
                    ?: server.method_3760().method_14602(it) }
                val src = class_1282(
                    w.method_30349().method_30530(class_7924.field_42534).method_40290(ENCHANTED_THORNS), killer, killer)
                // Clear the invulnerability frames so the killing blow isn't ignored.
                target.field_6008 = 0
                // Mark the rot, deal the killing blow; a dead non-player body crumbles away.
                if (TvdConfig.THORNS_ROT.value) rotting[target.method_5667()] = now + 400
                // The amount is far above any normal health.
                target.method_5643(src, 1_000_000f)
                // Only a non-player that actually died is crumbled and removed; a player's body
                // stays.
                if (TvdConfig.THORNS_ROT.value && target !is class_3222 && !target.method_5805()) {
                    crumble(target); target.method_31472()
                }
            }
        }
        if (rotting.isNotEmpty()) rotting.values.removeIf { it < now }
    }

    /** Rot marks: uuid → tick until which the mark lasts. */
    private val rotting = HashMap<UUID, Int>()

    /**
     * Each call registers another set of handlers, so it must run only once.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        // Clearing stops dooms and marks from carrying over into the next server started in the
        // same process.
        ServerLifecycleEvents.SERVER_STOPPED.register { doomed.clear(); rotting.clear() }

        // Lazy, so the block registry is read on the first loot-table event. Holds the loot table
        // ids of every leaves block.
        val leafTables: Set<class_2960> by lazy {
            class_7923.field_41175.filterIsInstance<class_2397>().map { it.method_26162() }.toSet()
        }

        // Thorns drop from leaves: add a chance pool to every built-in leaves block's loot table.
        LootTableEvents.MODIFY.register { _, _, id, tb, source ->
            if (source.isBuiltin && id in leafTables) {
                // THORNS_CHANCE is a percentage: 5 becomes a 0.05 chance for one thorn per roll.
                tb.method_336(class_55.method_347()
                    .method_351(class_77.method_411(ModItems.THORNS))
                    .method_356(class_219.method_932((TvdConfig.THORNS_CHANCE.value.toDouble() / 100.0).toFloat())))
            }
        }
    }
}
