/*
 * Burns vampires who stand in daylight, checked once every INTERVAL server ticks from one
 * end-of-tick handler set up in register(). Each pass first syncs the sun-ward flag to the client.
 * It then either clears a player's exposure count or raises it and deals scaled sun damage,
 * storing the burn tick in lastBurnt. isSunDamage reads lastBurnt so that later fire damage within
 * FIRE_LINGER_TICKS still counts as the sun's, and tellWarded uses the same window to put out a
 * sun-lit fire when a ward comes up. All three per-player collections are pruned to online players
 * after each pass.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.math.max

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.DaylightRingItem
import name.modid.spirit.OtherSide
import name.modid.werewolf.Werewolfism
import name.modid.witch.BloodMoon
import name.modid.witch.WitchMagic
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1282
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8103
import net.minecraft.class_8110

/**
 * Sunlight exposure: once a second, a vampire standing under open sky by day catches fire and
 * takes sun damage, more the longer they stay out. A daylight ring, a sun ward, a blood moon, a
 * coffin and the `sun_immune_*` configs keep the burn away. The server also tells each client when
 * its sun ward comes up or goes down.
 */
object Sunlight
{
    /** Damage type of the sun's burn. */
    val SUNLIGHT: class_5321<class_8110> = class_5321.method_29179(class_7924.field_42534, TvdVampires.id("sunlight"))

    // The handler only acts on ticks that are a multiple of this, so exposure counts and build-up
    // are measured in these intervals, not raw ticks.
    private const val INTERVAL = 20 // 1s
    private const val DAMAGE = 3f // 1.5 hearts per second
    // With 20 max health, 20 × 0.06 = 1.2 is below DAMAGE, so 3 is used; with 100 max health the
    // burn starts at 6.
    private const val HEALTH_SHARE = 0.06f // or 6% of max health per second, whichever is more
    // The factor grows with each unbroken burn: on the third burn it is 1 + 0.2 × 2 = 1.4.
    private const val BUILD_UP = 0.2f // +20% per second of exposure

    // This is passed to the fire call on every burn, so a vampire who stays out keeps being set
    // alight.
    private const val FIRE_SECONDS = 3
    // Counts unbroken burns per player, starting at 1. The entry is removed as soon as a pass
    // finds the player safe, so any break in exposure restarts the build-up.
    private val exposure = HashMap<UUID, Int>()

    /** Game tick of a player's most recent sun burn. */
    private val lastBurnt = HashMap<UUID, Int>()

    /** A sun burn still counts as "the sun's doing" for up to this long after it lands. */
    private const val FIRE_LINGER_TICKS = 4 * INTERVAL

    /** S2C: "your sun ward just came on/off". */
    val WARD_PACKET: class_2960 = TvdVampires.id("sun_ward")

    /** Server-side mirror of who is warded, to only send when it flips. */
    private val warded = HashSet<UUID>()

    fun register()
    {
        // Clearing on stop means a server started again in the same process begins with no one
        // marked warded.
        ServerLifecycleEvents.SERVER_STOPPED.register(ServerLifecycleEvents.ServerStopped { _ -> warded.clear() })
        // Forgetting a joining player makes the next tellWarded treat them as unwarded, so an
        // active ward is sent to the new client.
        ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler, _, _ ->
            warded.remove(handler.field_14140.method_5667())
        })
        // This runs after every tick but returns early unless the tick count is a multiple of
        // INTERVAL.
        ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { server ->
            if (server.method_3780() % INTERVAL != 0) return@EndTick

            // Every online player goes through tick, vampire or not, and tick decides who is
            // affected.
            for (player in server.method_3760().method_14571()) tick(player)

            // Drop state for players that have left.
            val online = server.method_3760().method_14571().map { p -> p.method_5667() }.toSet()
            // Pruning after the pass stops the collections from keeping entries for players who
            // have left.
            exposure.keys.retainAll(online)
            warded.retainAll(online)
            lastBurnt.keys.retainAll(online)
        })
    }

    /** Tells the client when its sun ward comes up or goes down, and on a fresh ward puts out a
     *  fire that the sun lit within [FIRE_LINGER_TICKS]. */
    private fun tellWarded(player: class_3222)
    {
        // Being a vampire is part of the flag, so a warded non-vampire counts as unwarded, and a
        // player who stops being a vampire is sent an "off" packet.
        val now = Vampirism.isVampire(player) && WitchMagic.sunWarded(player)
        // Nothing is sent unless the state differs from the mirror.
        if (now == warded.contains(player.method_5667())) return

        if (now) warded.add(player.method_5667())
        else warded.remove(player.method_5667())

        val buf = PacketByteBufs.create()
        buf.writeBoolean(now)
        ServerPlayNetworking.send(player, WARD_PACKET, buf)

        // This only acts when the ward has just come up and the player is burning outside lava. A
        // fire more than FIRE_LINGER_TICKS after the last sun burn is left alone, for example 81
        // ticks after it with the 80-tick window.
        if (now && player.method_5809() && !player.method_5771())
        {
            val burnt = lastBurnt[player.method_5667()]
            if (burnt != null && player.field_13995.method_3780() - burnt <= FIRE_LINGER_TICKS) player.method_5646()
        }
    }

    private fun tick(player: class_3222)
    {
        // This runs before the checks below, so dead players and non-vampires still get their ward
        // state synced.
        tellWarded(player)

        // Any of these ends exposure, and the build-up resets instead of pausing.
        if (!player.method_5805() || player.method_7325() || player.method_7337() ||
            !Vampirism.isVampire(player) || OtherSide.isSpirit(player) ||
            DaylightRingItem.isWorn(player) || sunImmune(player) || !isExposed(player))
        {
            exposure.remove(player.method_5667()) // out of the sun, the lit time is gone
            return
        }

        // merge stores 1 for a first burn and old + 1 afterwards, so seconds counts this burn too;
        // the fallback only covers merge's nullable return type.
        val seconds = exposure.merge(player.method_5667(), 1) { old, _ -> old + 1 } ?: 1
        // The tick is stored on every burn, which gives isSunDamage and tellWarded the tick they
        // measure from.
        lastBurnt[player.method_5667()] = player.field_13995.method_3780()
        player.method_5639(FIRE_SECONDS)

        val type = player.method_37908().method_30349().method_30530(class_7924.field_42534).method_40290(SUNLIGHT)
        // For example, with 20 max health, a multiplier of 1, on the third second and not
        // original, this gives 3 × 1.4 = 4.2 before the vervain factor.
        var dmg = max(DAMAGE, player.method_6063() * HEALTH_SHARE)
        dmg *= Vampirism.tier(player).sunMultiplier
        dmg *= 1f + BUILD_UP * (seconds - 1)
        if (Vampirism.isOriginal(player)) dmg *= 0.5f // lighter burn in the sun
        dmg *= Vervain.sunFactor(player)
        player.field_6008 = 0 // clear invulnerability frames so the burn always lands
        player.method_5643(class_1282(type), dmg)
        ModSounds.play(player, ModSounds.SUN_BURN, 0.7f, 1.0f, 0.6)
        val msg = if (Vampirism.isOriginal(player)) "message.tvd-vampires.sunburn_original" else "message.tvd-vampires.sunburn"
        player.method_7353(class_2561.method_43471(msg), true)
    }

    /** Sun-immune under any active bloodline with a config flag set. Spirit state is separately checked. */
    fun sunImmune(player: class_1657): Boolean =
        (TvdConfig.SUN_IMMUNE_HYBRIDS.value && Werewolfism.isHybrid(player)) ||
        (TvdConfig.SUN_IMMUNE_ORIGINAL_TRIBRIDS.value && Witchcraft.isOriginalTribrid(player)) ||
        (TvdConfig.SUN_IMMUNE_FALSE_TRIBRIDS.value && Witchcraft.isFalseTribrid(player)) ||
        (TvdConfig.SUN_IMMUNE_HERETICS.value && Witchcraft.isHeretic(player))

    /** Open to the sun by day: dry, unwarded, not in a coffin, with the sky visible from the eyes
     *  and enough light there. */
    fun isExposed(player: class_3222): Boolean
    {
        val level = player.method_37908()
        // Each early return means no burn, and tick then resets the player's exposure.
        if (!level.method_8530()) return false
        if (player.method_5637()) return false
        if (WitchMagic.sunWarded(player)) return false // a sun ward shields too
        if (BloodMoon.shadesSun(level)) return false // a blood moon shades the sun
        if (Coffins.shutIn(player)) return false // a body in a coffin is shielded from the sun

        // The block position is taken at eye height, so the sky and light are judged where the
        // head is, not the feet.
        val head = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321())
        // The sky test and a light value above 0.5 must both hold.
        return level.method_8311(head) && player.method_5718() > 0.5f
    }

    /** Did this damage come from the sun?
     *
     *  Either the [SUNLIGHT] burn itself, or fire damage with no attacker, outside lava, within
     *  [FIRE_LINGER_TICKS] of the last sun burn. */
    fun isSunDamage(player: class_3222, source: class_1282): Boolean
    {
        // A SUNLIGHT-type burn always counts, whatever the timing.
        if (source.method_49708(SUNLIGHT)) return true
        // fire only counts if the sun lit us, not some lava pool we were standing in
        if (source.method_48789(class_8103.field_42246) && source.method_5529() == null && !player.method_5771())
        {
            // A player the sun has never burnt has no entry, so their fire damage never counts.
            val burn = lastBurnt[player.method_5667()] ?: return false
            // For example, after a burn at tick 1000, fire damage at tick 1080 still counts but at
            // tick 1081 it does not.
            return player.field_13995.method_3780() - burn <= FIRE_LINGER_TICKS
        }
        return false
    }
}
