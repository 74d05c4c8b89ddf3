/*
 * Runs at the end of every server tick. First it pins each held shot at its caught position with
 * zero velocity, and releases the shot once world time reaches its deadline. Then it scans around
 * the body of each qualifying player witch and catches every projectile on course for it. Boss
 * witches within 48 blocks of any player, able or not, each catch at most one shot when counter
 * slot 2 is ready. The shared held map, keyed by projectile UUID, records caught shots and keeps a
 * shot from being caught twice.
 */
package name.modid.witch

import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1309
import net.minecraft.class_1665
import net.minecraft.class_1668
import net.minecraft.class_1676
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer
import java.util.UUID

/** Catches projectiles headed at a witch (or a boss witch) and holds them in place for
 *  HOLD_TICKS; arrows are then broken, fireballs thrown back at their owner, anything
 *  else dropped. */
object WitchDeflect {
    /**
     * Ticks between catch and release: a shot caught at world time T is released on the first tick
     * where time reaches T + 10.
     */
    private const val HOLD_TICKS = 10
    private const val COLOUR = 0xB8A0FF

    /**
     * at is the pin position and until the release time; coming is the unit direction at capture,
     * used as fallback aim for fireballs; witch is the catcher and becomes a returned fireball's
     * owner.
     */
    private class Held(val shot: class_1676, val witch: class_1309, val at: class_243,
                       val until: Long, val coming: class_243)
    /**
     * Entries leave only through the tick iterator, either on release or when the shot is removed
     * or not in a server world.
     */
    private val held = HashMap<UUID, Held>()

    /**
     * Every gate must pass: both config switches, the player's witch and deflect flags, a level at
     * or above the configured minimum, method_5805, and magic unblocked on both the player and the
     * body; a missing body also fails.
     */
    private fun able(witch: class_3222): Boolean {
        val d = Witchcraft.data(witch)
        if (!TvdConfig.DEFLECT.value || !TvdConfig.WITCH_ABILITIES.value || !d.witch || !d.deflect
            || d.level < TvdConfig.DEFLECT_LEVEL.value) return false
        if (!witch.method_5805() || WitchMagic.magicBlocked(witch)) return false
        val body = WitchPassives.bodyOf(witch) ?: return false
        return !WitchMagic.magicBlocked(body)
    }

    /**
     * Rejects the target's own shots, removed shots and arrows passing method_7441, then needs
     * squared speed of at least 0.04 (speed 0.2) and a positive dot product with the offset to the
     * target's mid-height point.
     */
    private fun coming(shot: class_1676, witch: class_1309): Boolean {
        if (shot.method_24921() === witch || shot.method_31481()) return false
        if (shot is class_1665 && shot.method_7441()) return false
        val v = shot.method_18798()
        if (v.method_1027() < 0.04) return false
        val to = witch.method_19538().method_1031(0.0, witch.method_17682() * 0.5, 0.0).method_1020(shot.method_19538())
        if (v.method_1026(to) <= 0.0) return false
        // closest approach along the current velocity
        val t = (v.method_1026(to) / v.method_1027()).coerceAtLeast(0.0)
        val miss = to.method_1020(v.method_1021(t)).method_1033()
        return miss < 2.2
    }

    private fun tick(server: MinecraftServer) {
        if (held.isNotEmpty()) {
            val it = held.values.iterator()
            while (it.hasNext()) {
                val h = it.next()
                val shot = h.shot
                val world = shot.method_37908() as? class_3218
                // Shots that vanished or sit outside a server world are dropped with no release
                // effects.
                if (shot.method_31481() || world == null) { it.remove(); continue }
                shot.method_5814(h.at.field_1352, h.at.field_1351, h.at.field_1350)
                shot.method_18799(class_243.field_1353)
                // Fireball acceleration fields are zeroed too, so only the pin moves them while
                // held.
                if (shot is class_1668) { shot.field_7601 = 0.0; shot.field_7600 = 0.0; shot.field_7599 = 0.0 }
                // Removing through the iterator before release keeps the map consistent while it
                // is being walked.
                if (world.method_8510() >= h.until) { it.remove(); release(world, h) }
            }
        }
        // r serves as both the box inflation and the squared-distance cap, so only shots inside a
        // sphere of radius r around the centre qualify.
        val r = TvdConfig.DEFLECT_RANGE.value
        server.method_3760().method_14571().forEach { witch ->
            if (!able(witch)) return@forEach
            val world = witch.method_51469()
            val body = WitchPassives.bodyOf(witch) ?: return@forEach
            val centre = body.method_19538().method_1031(0.0, body.method_17682() * 0.5, 0.0)
            val shots = world.method_8390(
                class_1676::class.java, body.method_5829().method_1014(r)
            ) { !held.containsKey(it.method_5667()) && it.method_19538().method_1025(centre) <= r * r
                && coming(it, body) }
            // An able witch catches every incoming shot found, with no per-tick limit.
            shots.forEach { catchShot(world, body, it) }
            // Bosses are searched within 48 blocks of the player, not the body. Each boss catches
            // only the first matching shot near itself and spends slot 2 only when a shot is
            // found.
            val bosses = world.method_8390(
                WitchNpc::class.java, witch.method_5829().method_1014(48.0)
            ) { it.isBoss }
            for (boss in bosses) {
                if (!WitchCounter.bossReady(boss, 2)) continue
                val bc = boss.method_19538().method_1031(0.0, boss.method_17682() * 0.5, 0.0)
                val shot = world.method_8390(
                    class_1676::class.java, boss.method_5829().method_1014(r)
                ) { !held.containsKey(it.method_5667()) && it.method_19538().method_1025(bc) <= r * r
                    && coming(it, boss) }.firstOrNull() ?: continue
                WitchCounter.bossUsed(boss, 2)
                catchShot(world, boss, shot)
            }
        }
        // bosses near witches that can't deflect still catch shots
        server.method_3760().method_14571().forEach { witch ->
            if (able(witch)) return@forEach
            val world = witch.method_51469()
            val bosses = world.method_8390(
                WitchNpc::class.java, witch.method_5829().method_1014(48.0)
            ) { it.isBoss }
            for (boss in bosses) {
                if (!WitchCounter.bossReady(boss, 2)) continue
                val bc = boss.method_19538().method_1031(0.0, boss.method_17682() * 0.5, 0.0)
                val shot = world.method_8390(
                    class_1676::class.java, boss.method_5829().method_1014(r)
                ) { !held.containsKey(it.method_5667()) && it.method_19538().method_1025(bc) <= r * r
                    && coming(it, boss) }.firstOrNull() ?: continue
                WitchCounter.bossUsed(boss, 2)
                catchShot(world, boss, shot)
            }
        }
    }

    /**
     * The normalized incoming direction is stored before velocity is zeroed, because it is still
     * needed at release. method_5875(true) set here is cleared on release for fireballs and other
     * shots. The rest only spawns effects and a sound.
     */
    private fun catchShot(world: class_3218, witch: class_1309, shot: class_1676) {
        held[shot.method_5667()] = Held(shot, witch, shot.method_19538(), world.method_8510() + HOLD_TICKS,
            shot.method_18798().method_1029())
        shot.method_5875(true)
        shot.method_18799(class_243.field_1353)
        SpellFx.hazeOn(shot, 9, COLOUR, 0.9f, 14, up = 0.1)
        SpellFx.send(world, 1, COLOUR, shot.method_19538(), radius = 0.35f, ticks = 8)
        SpellCasting.gesture(witch, 0, 6, COLOUR, null)
        world.method_14199(class_2398.field_11207, shot.method_23317(), shot.method_23318(), shot.method_23321(),
            6, 0.1, 0.1, 0.1, 0.01)
        world.method_43128(null, shot.method_23317(), shot.method_23318(), shot.method_23321(), class_3417.field_43154,
            class_3419.field_15248, 1f, 1.6f)
    }

    private fun release(world: class_3218, h: Held) {
        val shot = h.shot
        when (shot) {
            // arrows shatter where they were held
            is class_1665 -> {
                world.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8600)),
                    shot.method_23317(), shot.method_23318(), shot.method_23321(), 10, 0.08, 0.08, 0.08, 0.08)
                world.method_14199(class_2398.field_11205, shot.method_23317(), shot.method_23318(),
                    shot.method_23321(), 8, 0.1, 0.1, 0.1, 0.2)
                world.method_43128(null, shot.method_23317(), shot.method_23318(), shot.method_23321(),
                    class_3417.field_15075, class_3419.field_15248, 0.9f, 1.3f)
                SpellFx.send(world, 1, COLOUR, shot.method_19538(), radius = 0.5f, ticks = 8)
                shot.method_31472()
            }
            // fireballs are turned back at their owner, or back the way they came
            is class_1668 -> {
                val owner = shot.method_24921()
                // The owner is aimed at only when alive and in this same world. Otherwise the
                // reversed capture direction is used, so coming (0,0,1) gives back (0,0,-1).
                val back = if (owner != null && owner.method_5805() && owner.method_37908() === world)
                    owner.method_33571().method_1020(shot.method_19538()).method_1029()
                else h.coming.method_1021(-1.0)
                shot.method_7432(h.witch)
                shot.method_5875(false)
                // Acceleration is one tenth of the unit direction back, and velocity is 0.8 times
                // it.
                shot.field_7601 = back.field_1352 * 0.1
                shot.field_7600 = back.field_1351 * 0.1
                shot.field_7599 = back.field_1350 * 0.1
                shot.method_18799(back.method_1021(0.8))
                shot.field_6037 = true
                SpellFx.hazeOn(shot, 10, COLOUR, 1.1f, 10, up = 0.1)
                SpellFx.send(world, 2, COLOUR, shot.method_19538(), radius = 1.6f, ticks = 10)
                world.method_43128(null, shot.method_23317(), shot.method_23318(), shot.method_23321(),
                    class_3417.field_14970, class_3419.field_15248, 0.8f, 1.4f)
            }
            // anything else just drops
            else -> {
                shot.method_5875(false)
                // Other shots get a fixed velocity of 0.1 downward instead of their old motion.
                shot.method_18799(class_243(0.0, -0.1, 0.0))
                shot.field_6037 = true
            }
        }
    }

    /**
     * Call this once; each call adds another end-of-tick listener, so tick would run more than
     * once per tick.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
    }
}
