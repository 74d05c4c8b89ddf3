/*
 * Keeps server-side registries of timed witch spells: boundaries, containments, suns, lumens, fire
 * rings, area zones, nosebleeds and disguises. Each public call records an entry whose expiry tick
 * is the current time plus ticks(seconds), then sends the matching effect or packet. Zone is used
 * for both sun wards and infernos, which are told apart by their kind constant. sunWarded and
 * passesAs are static queries that read these registries. Glamours are written into a custom
 * packet and sent to the players who should see the disguise.
 */
package name.modid.witch

import com.mojang.authlib.GameProfile

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2540
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_7923

import kotlin.jvm.JvmStatic

/**
 * There is one instance per JVM, so the registries below hold entries from every level at once.
 * That is why sunWarded and putOutFire compare each entry's level by identity.
 */
object WitchMagic {

    /**
     * Active boundaries, each holding the UUIDs caught inside at cast time and the UUIDs of
     * players already shown its wall.
     */
    private val boundaries = ArrayList<Boundary>()

    // bound entities by UUID; a new binding replaces the old one
    private val contains = HashMap<UUID, Contain>()

    /**
     * Suns in cast order, each with the absolute level tick it ends on.
     */
    private val suns = ArrayList<Sun>()

    /**
     * Lumens keyed by entity UUID; lumen() puts out the previous entry's light before replacing
     * it.
     */
    private val lumens = HashMap<UUID, Lumen>()

    /**
     * Fire rings; fireRing keeps at most one per target entity by removing older ones first.
     */
    private val fireRings = ArrayList<FireRing>()

    // entity -> tick its nosebleed ends
    private val bleeds = HashMap<class_1309, Long>()

    private class Sun(
        val level: class_3218,
        val caster: class_1309,
        val centre: class_243,
        val radius: Double,
        val until: Long
    )

    /**
     * Stored unchanged on Boundary.
     */
    enum class Keep { IN, OUT }

    /**
     * light is the position putOut clears. The block there is removed only if it is still the
     * expected kind, so a block replaced in the meantime is left alone.
     */
    private class Lumen(val entity: class_1309, val until: Long, var light: class_2338? = null)

    /**
     * Keyed by entity UUID; a new glamour replaces the old entry without calling endGlamour.
     */
    private val glamours = HashMap<UUID, Glamour>()

    /**
     * Zones of both kinds, each storing level, centre, radius r and end tick.
     */
    private val zones = ArrayList<Zone>()

    // the S2C packet that tells who looks like what
    private val GLAMOUR_PACKET = TvdVampires.id("witch_glamour")

    /**
     * Converts seconds to ticks and forwards every other argument unchanged.
     */
    fun boundary(
        level: class_3218,
        caster: class_1309,
        centre: class_243,
        radius: Double,
        seconds: Double,
        keep: Keep,
        holds: (class_1309) -> Boolean,
        colour: Int,
        projectiles: Boolean = false
    ) {

        boundaryFor(level, caster, centre, radius, ticks(seconds), keep, holds, colour, projectiles)
    }

    /**
     * ticks is relative to now: a boundary of 200 ticks cast at level tick 1000 ends at 1200.
     */
    fun boundaryFor(
        level: class_3218,
        caster: class_1309,
        centre: class_243,
        radius: Double,
        ticks: Long,
        keep: Keep,
        holds: (class_1309) -> Boolean,
        colour: Int,
        projectiles: Boolean = false
    ) {
        // An active spell style recolours the wall; with none, the caller's colour is used as
        // given.
        val style = SpellStyles.current
        val palette = if (style != null)
            style.tint(colour)
        else
            colour
        // The centre is grounded first, so capture, the wall and the nearby-player lookup all use
        // that point rather than the raw centre.
        val b = Boundary(
            level, caster.method_5667(), ground(level, centre), radius,
            level.method_8510() + ticks, keep, holds, palette, projectiles
        )
        // Snapshots who is inside at cast time, skipping the caster by identity and anyone holds
        // rejects; later arrivals are not added here.
        for (e in around(level, b.centre, radius) { it !== caster && holds(it) }) {

            b.inside += e.method_5667()
        }

        boundaries += b

        // Players within 96 blocks of the grounded centre see the wall now, and showWall records
        // them in seen.
        showWall(b, PlayerLookup.around(level, b.centre, 96.0))
    }

    // drop the point onto the first solid block beneath it, at most six blocks down
    private fun ground(level: class_3218, at: class_243): class_243 {
        var pos = class_2338.method_49638(at)
        var i = 0
        // Steps down one block at a time; for example, over three passable blocks the point ends
        // three lower, and over ten it stops after six.
        while (i < 6 && level.method_8320(pos.method_10074()).method_26220(level, pos.method_10074()).method_1110()) {

            pos = pos.method_10074()
            i++
        }

        // Only Y moves, to the block's bottom, while X and Z keep their fractional values.
        return class_243(at.field_1352, pos.method_10264().toDouble(), at.field_1350)
    }

    // sends the wall once to each player who has not seen it yet
    private fun showWall(b: Boundary, to: Collection<class_3222>) {
        // Remaining ticks are clamped to 1..Int.MAX_VALUE, so an expired boundary still sends a
        // positive lifetime and a huge one fits an Int. For example, until 1200 at tick 1250 gives
        // 1.
        val left = (b.until - b.level.method_8510()).coerceIn(1, Int.MAX_VALUE.toLong()).toInt()

        for (player in to) {
            // add returns false for a UUID already in seen, which limits the send to once per
            // player.
            if (b.seen.add(player.method_5667())) {

                SpellFx.sendTo(player, 3, b.colour, b.centre, radius = b.radius.toFloat(), ticks = left)
            }
        }
    }

    // resend the wall with no time left
    private fun hideWall(b: Boundary) {
        // Zero ticks marks the wall as over; this goes through SpellFx.send for the whole level,
        // not only to players in seen.
        SpellFx.send(b.level, 3, b.colour, b.centre, radius = b.radius.toFloat(), ticks = 0, force = false)
    }

    /**
     * Plays a 20-tick effect at the hit point carrying the boundary's centre and radius, plus a
     * quiet, low-pitched sound there.
     */
    private fun ripple(level: class_3218, colour: Int, at: class_243, centre: class_243, radius: Double) {
        SpellFx.send(level, 8, colour, at, centre, radius.toFloat(), 20, force = false)

        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_26982, class_3419.field_15248, 0.35f, 0.6f)
    }

    /**
     * Pins the target to where it stands now; a later call on the same entity replaces both the
     * centre and the timer.
     */
    fun contain(target: class_1309, seconds: Double) {
        val centre = target.method_19538()
        contains[target.method_5667()] = Contain(target, centre, at(target) + ticks(seconds))
    }

    fun sun(level: class_3218, caster: class_1309, centre: class_243, radius: Double, seconds: Double) {
        suns += Sun(level, caster, centre, radius, level.method_8510() + ticks(seconds))
        // The effect lifetime is the same tick count that sets until, truncated to Int.
        SpellFx.send(level, 4, 0xFFE890, centre, radius = radius.toFloat(), ticks = ticks(seconds).toInt())
    }

    fun sunWardArea(level: class_3218, owner: class_1309, centre: class_243, radius: Double, seconds: Double) {
        zones += Zone(KIND_SUN_WARD, level, owner, centre, radius, level.method_8510() + ticks(seconds))
    }

    // inside a live sun-ward zone in the entity's own level
    @JvmStatic
    fun sunWarded(entity: class_1309): Boolean =
        zones.any {
            // Compares squared distances to avoid a square root. The level identity check keeps a
            // ward from covering the same coordinates in another level, and a zone past until no
            // longer counts even while still listed.
            it.kind == KIND_SUN_WARD && it.level === entity.method_37908()
                    && it.until > at(entity) && it.centre.method_1025(entity.method_19538()) <= it.r * it.r
        }

    fun fireRing(
        level: class_3218,
        target: class_1309,
        radius: Double,
        seconds: Double,
        keepOut: Boolean = false,
        blue: Boolean = false
    ) {

        // Matched by entity identity, so recasting on the same target restarts the ring instead of
        // stacking a second one.
        fireRings.removeIf { it.entity === target }

        val length = if (blue)
            // Blue rings scale duration by a config percentage: with the setting at 50, a
            // 10-second cast lasts 5 seconds.
            seconds * TvdConfig.HOLLOW_FIRE_LENGTH.value / 100.0
        else
            seconds

        // The ring's centre is fixed at the target's position when cast.
        val ring = FireRing(
            level,
            target,
            target.method_19538(),
            radius,
            level.method_8510() + ticks(length), keepOut, blue
        )
        fireRings += ring
        SpellFx.send(
            level, 14, ring.colour, target.method_19538(), radius = radius.toFloat(), ticks = ticks(length).toInt(), force = false
        )

        // This second effect is one block wider and capped at 600 ticks, while the first uses the
        // full length.
        SpellFx.send(level, 11, ring.colour, target.method_19538(), radius = (radius + 1.0).toFloat(), ticks = ticks(length).toInt().coerceAtMost(600), force = false)

        SpellEffects.ring(level, target.method_19538(), radius, class_2398.field_11240, 40)
        level.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), class_3417.field_14970, class_3419.field_15248, 1f, 0.7f)
    }

    fun inferno(level: class_3218, caster: class_1309, centre: class_243, radius: Double, seconds: Double) {
        zones += Zone(KIND_INFERNO, level, caster, ground(level, centre), radius, level.method_8510() + ticks(seconds))
    }

    fun nosebleed(entity: class_1309, seconds: Double) {
        bleeds[entity] = at(entity) + ticks(seconds)
    }

    // removes fire rings and infernos in range; returns how many there were
    fun putOutFire(level: class_3218, centre: class_243, radius: Double): Int {
        // Squared radius for the ring distance tests.
        val r2 = radius * radius
        var out =
            fireRings.count { it.level === level && it.centre.method_1025(centre) <= r2 }

        fireRings.removeIf { it.level === level && it.entity.method_19538().method_1025(centre) <= r2 }

        // Infernos count when their area overlaps the query circle at all. For example, query
        // radius 3 and inferno r 5 reach centres up to 8 blocks away.
        out += zones.count {
            it.kind == KIND_INFERNO && it.level === level
                    && it.centre.method_1025(centre) <= (radius + it.r) * (radius + it.r)
        }

        zones.removeIf { it.kind == KIND_INFERNO && it.level === level && it.centre.method_1025(centre) <= (radius + it.r) * (radius + it.r) }
        return out
    }

    fun lumen(entity: class_1309, seconds: Double) {
        // Clears the old light first so the replaced lumen does not leave its block behind.
        lumens[entity.method_5667()]?.let { putOut(it) }
        lumens[entity.method_5667()] = Lumen(entity, at(entity) + ticks(seconds))
    }

    private fun putOut(lumen: Lumen) {
        val light = lumen.light ?: return

        val level = lumen.entity.method_37908()
        if (level.method_8320(light).method_27852(class_2246.field_31037)) {

            level.method_8652(light, class_2246.field_10124.method_9564(), 3)
        }

        // Cleared so a second putOut on the same lumen does nothing.
        lumen.light = null
    }

    fun glamour(player: class_3222, look: class_1309?, seconds: Double) {
        val until = at(player) + ticks(seconds)

        val g = if (look is class_1657) {

            // a player look carries that player's game profile
            Glamour(player, look.method_7334(), "", class_2487(), until)
        } else {

            // A null look falls back to a default entity type with an empty tag.
            val type = look?.method_5864() ?: class_1299.field_6077
            val tag = class_2487()
            // Saves the look's data, then strips every key in NOT_LOOKS from the copy.
            look?.method_5647(tag)
            for (key in NOT_LOOKS) {

                tag.method_10551(key)
            }

            // The type is stored as its registry id string, which passesAs compares against a
            // mob's type.
            Glamour(player, null, class_7923.field_41177.method_10221(type).toString(), tag, until)
        }

        glamours[player.method_5667()] = g

        // the glamoured player is sent their own look too
        sendGlamour(g, PlayerLookup.tracking(player) + player)
    }

    /**
     * Unlike glamour, the packet goes to watchers(entity) after a delay instead of at once.
     */
    private fun glamourAs(entity: class_1309, profile: GameProfile, seconds: Double) {
        val g = Glamour(entity, profile, "", class_2487(), at(entity) + ticks(seconds))
        glamours[entity.method_5667()] = g

        // sent two ticks later, and only if this glamour is still the current one
        later(entity.method_37908() as class_3218, 2) {
            // The identity check skips the send if the glamour was replaced or removed during the
            // two-tick wait.
            if (glamours[entity.method_5667()] === g) {

                sendGlamour(g, watchers(entity))
            }
        }
    }

    fun unglamour(entity: class_1309): Boolean {
        // Removes the entry before endGlamour runs; returns false when nothing was stored.
        val g = glamours.remove(entity.method_5667()) ?: return false

        endGlamour(g)
        return true
    }

    fun glamoured(entity: class_1309): Boolean {
        // An expired entry reports false but stays in the map.
        return (glamours[entity.method_5667()] ?: return false).until > at(entity)
    }

    // a live type glamour passes the entity off as one of the mob's own kind
    @JvmStatic
    fun passesAs(entity: class_1309, mob: class_1308): Boolean {
        // Only type glamours count. The mob's method_6065 result must not be this entity, and the
        // mob's registry id must equal the stored type string.
        val g = glamours[entity.method_5667()] ?: return false
        return g.profile == null && g.until > at(entity)
                && mob.method_6065() !== entity && class_7923.field_41177.method_10221(mob.method_5864()).toString() == g.type
    }

    /**
     * Packet order is method_5628 id, remaining ticks, profile flag, then either profile UUID and
     * name or type id and tag; clients must read it in this order.
     */
    private fun sendGlamour(glamour: Glamour, to: Collection<class_3222>, over: Boolean = false) {
        val buf = PacketByteBufs.create()
        buf.method_10804(glamour.entity.method_5628())
        // Remaining time is computed at send time and never negative, so until 500 at tick 480
        // writes 20, and over writes 0.
        buf.method_10804(if (over) 0 else (glamour.until - at(glamour.entity)).toInt().coerceAtLeast(0))
        buf.writeBoolean(glamour.profile != null)
        if (glamour.profile != null) {
            buf.method_10797(glamour.profile.id)
            // A null name is sent as an empty string.
            buf.method_10814(glamour.profile.name ?: "")
        } else {
            buf.method_10814(glamour.type)
            buf.method_10794(glamour.tag)
        }
        for (player in to) {
            // Each send wraps its own copy of the buffer, leaving the original unread for the next
            // player.
            ServerPlayNetworking.send(player, GLAMOUR_PACKET, class_2540(buf.copy()))
        }
    }

    /**
     * Zone kinds; only equality against these values matters here.
     */
    private const val KIND_INFERNO = 5

    private const val KIND_SUN_WARD = 0

    /**
     * Keys removed from a type glamour's copied data before it is stored and sent.
     */
    private val NOT_LOOKS = listOf(
        "UUID",
        "UUIDMost",
        "UUIDLeast",
        "Pos",
        "Motion",
        "Rotation",
        "OnGround",
        "Fire",
        "AT",
        "LeftOwner"
    )
}
