/*
 * Turns a caster's look and claimed target into an aim, checks that aim against the spell, and
 * casts the spell with its server-side particles, sounds and screen effects. A cast normally runs
 * aimOf, then aimable, then cast. cast sets the caster's spell style and WitchMagic.lengthFactor
 * for the length of the cast and resets both afterwards. castNow runs the blocking checks in a
 * fixed order, builds a Cast and hands it to the spell kind's act, then applies follow-up effects
 * only when act reports success. The visual helpers at the end are also public for spells to use.
 */
package name.modid.witch

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.Possession

import net.minecraft.class_1268
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1675
import net.minecraft.class_1802
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_239
import net.minecraft.class_2394
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2519
import net.minecraft.class_2527
import net.minecraft.class_2561
import net.minecraft.class_2741
import net.minecraft.class_3195
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532
import net.minecraft.class_3749
import net.minecraft.class_3922
import net.minecraft.class_3959
import net.minecraft.class_4770
import net.minecraft.class_5321
import net.minecraft.class_5540
import net.minecraft.class_6885
import net.minecraft.class_7924

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Runs spells: working out what the caster aimed at, the checks that can
 * stop a cast, the cast itself and its server-side visual effects.
 */
object SpellEffects {

    /**
     * Length in blocks of the look ray used by aimOf to find blocks and creatures.
     */
    const val RANGE = 24.0

    /**
     * A claimed creature id that means the spell is aimed at the caster, so aimOf returns an aim
     * with neither creature nor point.
     */
    const val AT_SELF = -2

    /** The illusion spells, which the Hollow-Born hold longer. */
    val ILLUSIONS = setOf("illusion", "illusionwall", "decoy", "glamour", "mimic")

    const val PATH_LENGTH = 40.0

    const val PATH_TICKS = 300

    /** What a spell was aimed at: a creature, a point, or neither. */
    class Aimed(val creature: class_1309?, val point: class_243?)

    /**
     * Traces the caster's look for up to RANGE blocks. A claimed creature id is accepted only when
     * it passes the checks below; otherwise the first matching creature along the look is taken.
     * The point is the creature's middle, else the block hit, else null.
     */
    fun aimOf(caster: class_1309, claimedId: Int): Aimed {
        if (claimedId == AT_SELF) return Aimed(null, null)
        val level = caster.method_37908()
        val eye = caster.method_33571()
        val look = caster.method_5720()
        /**
         * End of the look ray: the eye position plus the look vector scaled to RANGE.
         */
        val end = eye.method_1019(look.method_1021(RANGE))
        val block = level.method_17742(class_3959(eye, end, class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348, caster))
        /**
         * When the block trace reports the miss type, the creature search runs the full RANGE;
         * otherwise it stops at the block, so creatures behind a wall are not hit.
         */
        val reach = if (block.method_17783() == class_239.class_240.field_1333) end else block.method_17784()

        // The claimed creature, if it is truly there, within sight and reach.
        val claimed = (level.method_8469(claimedId) as? class_1309)
            ?.takeIf { it.method_5805() && it !== caster && it.method_5858(caster) <= 676.0 }
            ?.takeIf { caster.method_6057(it) }
        // else the first living, pickable creature along the look.
        val hit = claimed ?: class_1675.method_18077(level, caster, eye, reach,
            class_238(eye, reach).method_1014(1.0)) { it is class_1309 && it.method_5805()
                && !it.method_7325() && it.method_5863() }?.method_17782() as? class_1309

        /**
         * Example: a creature 1.8 tall standing at y 64 gives a point at y 64.9. With no creature
         * and a block hit, the point is where the ray met the block.
         */
        val point = when {
            hit != null -> hit.method_19538()?.method_1031(0.0, hit.method_17682() * 0.5, 0.0)
            block.method_17783() != class_239.class_240.field_1333 -> block.method_17784()
            else -> null
        }
        return Aimed(hit, point)
    }

    /** Checks that the aim fits the spell, telling the caster when it
     *  does not. */
    fun aimable(caster: class_1309, spell: Spell, aim: Aimed): Boolean {
        // Uses the same rule as the aim check in castNow, so callers can reject an aim before
        // casting.
        val kind = spell.kind
        when (kind.aim) {
            Aim.CREATURE -> if (aim.creature == null || (kind.hostile && !harmable(caster, aim.creature))) {
                tell(caster, "spell_no_target"); return false
            }
            Aim.POINT -> if (aim.point == null) { tell(caster, "spell_no_point"); return false }
            else -> {}
        }
        return true
    }

    /**
     * Returns false for the caster itself, for dead targets and for the caster's own possessed
     * host. It also returns false for players in either of two game states checked on the target,
     * for players the caster may not harm, and for creatures charmed to the caster.
     */
    fun harmable(caster: class_1309, target: class_1309): Boolean {
        if (target === caster || !target.method_5805() || Possession.ownHost(caster, target)) return false
        if (target is class_1657 && (target.method_7337() || target.method_7325())) return false
        // Players that may not harm each other.
        if (caster is class_1657 && target is class_1657 && !caster.method_7256(target)) return false
        // A creature charmed to him is spared the harm.
        if (caster is class_1657 && WitchMagic.charmedBy(target) == caster.method_5667()) return false
        return true
    }

    /** The name borne by the caster's held item (the off hand when the main
     *  hand holds the grimoire): its `Sire` tag, then a player head's owner,
     *  then a custom name. Null where no name is borne. */
    fun whose(caster: class_1309): String? {
        // When the main hand holds a grimoire, the off hand is read instead.
        val stack = (if ((caster.method_6047().method_7909() is GrimoireItem))
            caster.method_6079() else caster.method_6047())
        // An empty chosen stack, or a grimoire in the off hand while the main hand also holds one,
        // bears no name.
        if (stack.method_7960() || stack.method_7909() is GrimoireItem) return null
        // An empty Sire tag is treated as absent, so the lookup falls through to the next source.
        stack.method_7969()?.method_10558("Sire")?.takeIf { it.isNotEmpty() }?.let { return it }
        // For a player head, the SkullOwner tag may be a compound holding a Name or a plain
        // string; an empty value falls through to the custom-name check.
        if (stack.method_31574(class_1802.field_8575)) {
            when (val owner = stack.method_7969()?.method_10580("SkullOwner")) {
                is class_2487 -> owner.method_10558("Name").takeIf { it.isNotEmpty() }?.let { return it }
                is class_2519 -> owner.method_10714().takeIf { it.isNotEmpty() }?.let { return it }
            }
        }
        return when {
            stack.method_7938() -> stack.method_7964().string
            else -> null
        }
    }

    /**
     * Only server players receive the message, and it is sent with the overlay flag set; other
     * casters are told nothing. The key is prefixed with "message.tvd-vampires.".
     */
    private fun tell(caster: class_1309, key: String, vararg args: Any) {
        (caster as? class_3222)?.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /**
     * The style and length factor are shared state read during the cast. The finally block
     * restores null and 1.0 even when castNow returns early or throws, so the next cast starts
     * clean.
     */
    fun cast(caster: class_1309, spell: Spell, power: Float, aim: Aimed): Boolean {
        val style = SpellStyles.of(caster)
        SpellStyles.current = style
        // the Hollow-Born's illusions and boundary spells hold longer
        WitchMagic.lengthFactor = lengthFor(caster, spell)
        try { return castNow(caster, spell, power * strengthFor(caster, spell), aim, style) }
        finally {
            SpellStyles.current = null
            WitchMagic.lengthFactor = 1.0
        }
    }

    /**
     * Only a player who is a witch and has the HOLLOW_BORN trait gets a factor other than 1.0. The
     * config values are percentages, so a value of 150 gives 1.5. The illusion check is made
     * before the chapter check.
     */
    private fun lengthFor(caster: class_1309, spell: Spell): Double {
        if (caster !is class_1657) return 1.0
        if (!Witchcraft.data(caster).witch
            || !Witchcraft.trait(caster).has(WitchTrait.HOLLOW_BORN)) return 1.0
        return when {
            spell.kind.id in ILLUSIONS -> TvdConfig.HOLLOW_ILLUSION_LENGTH.value / 100.0
            spell.chapter == "boundary" -> TvdConfig.HOLLOW_BOUNDARY_LENGTH.value / 100.0
            else -> 1.0
        }
    }

    /** The water spells, strengthened for a hydro caster (see [strengthFor]). */
    private val WATER_SPELLS = setOf("waterfreeze","torrent","waterflow","gatherwater","douse","tempest")

    /**
     * Example: a HYDRO_BOOST of 125 multiplies a water spell's power by 1.25 for a hydro player
     * caster; every other cast keeps 1.0.
     */
    private fun strengthFor(caster: class_1309, spell: Spell): Float {
        return if (caster is class_1657 && spell.kind.id in WATER_SPELLS
            && WitchHollow.hydro(caster)) TvdConfig.HYDRO_BOOST.value.toFloat() / 100f
        else 1.0f
    }

    /**
     * Returns false without acting outside a server level. Each check that fails tells the caster
     * why and stops the cast. The order matters: a rebound changes the target before the devour,
     * hold and ward checks run.
     */
    private fun castNow(caster: class_1309, spell: Spell, power: Float, aim: Aimed,
                        style: SpellStyle?): Boolean {
        val level = caster.method_37908() as? class_3218 ?: return false

        // Growth fails inside a quake.
        if (spell.kind.id == "grow" && WitchHollow.inQuake(caster)) {
            tell(caster, "spell_quake_nature"); return false
        }

        // A spell needs what it was aimed at: a creature (one it may harm,
        // for hostile spells) or a point.
        val kind = spell.kind
        // A var because a rebound replaces it with the caster.
        var target = aim.creature
        when (kind.aim) {
            Aim.CREATURE -> if (target == null || (kind.hostile && !harmable(caster, target))) {
                tell(caster, "spell_no_target"); return false
            }
            Aim.POINT -> if (aim.point == null) { tell(caster, "spell_no_point"); return false }
            else -> {}
        }

        if (WitchMagic.magicBlocked(caster)) { tell(caster, "spell_disrupted"); return false }

        // Ancestral spells fail where the level is untethered.
        if (spell.kind.id in WitchRites.ANCESTRAL
            && WitchRites.untethered(level)) {
            tell(caster, "spell_untethered"); return false
        }

        // A rebounded hostile spell turns on its caster. Because the target then equals the
        // caster, the devour and hold checks below no longer apply, but the curse ward is still
        // checked on the caster.
        if (target != null && target !== caster && kind.hostile
            && WitchMagic.rebounds(target)) {
            tell(caster, "spell_rebounded")
            (target as? class_3222)?.method_7353(
                class_2561.method_43469("message.tvd-vampires.spell_rebound_you", caster.method_5476()), true)
            target = caster
        }
        // A hostile spell the target devours counts as cast.
        if (target != null && target !== caster && kind.hostile
            && WitchHollow.devours(target, caster, spell)) {
            // Returns true without running the spell, so none of the success effects below happen.
            return true
        }
        if (target != null && target !== caster && kind.hostile && WitchMagic.untouchable(target)) {
            tell(caster, "spell_no_hold"); return false
        }
        if (target != null && spell.chapter == "curses" && kind.hostile
            && WitchMagic.curseWarded(target)) {
            tell(caster, "spell_curse_warded"); return false
        }

        // For a self-aimed or rebounded spell the point is one block above the caster's position;
        // otherwise it is the aimed point.
        val cast = Cast(caster, level, spell, power, target,
            if (target === caster) caster.method_19538().method_1031(0.0, 1.0, 0.0) else aim.point)

        // Cast visuals play before the spell acts, so they show even when act reports failure.
        castFx(cast, style)
        val worked = kind.act(cast)
        // Looks, aggro, dark-magic and counter bookkeeping, and the nosebleed all follow only a
        // spell that worked.
        if (worked) {
            SpellLooks.show(cast)
            // A mob struck by a hostile spell takes the caster as its attacker.
            if (target is class_1308 && kind.hostile && harmable(caster, target)
                && WitchMagic.charmedBy(target) == null) target.method_6015(caster)
            WitchMagic.darkMagicCast(level, caster, spell)
            WitchCounter.cast(level, caster, spell, target, cast.point)
            // The strongest spells give a player caster a nosebleed, if enabled.
            if (strength(spell) >= 2 && caster is class_1657 && TvdConfig.WITCH_NOSEBLEEDS.value) {
                WitchMagic.nosebleed(caster, 3.0)
            }
        }
        return worked
    }

    /**
     * Ranks a spell 0, 1 or 2. Example: level 10 gives 1, level 15 gives 2, and a forbidden spell
     * gives 2 at any level.
     */
    fun strength(spell: Spell): Int = when {
        spell.forbidden || spell.level >= 15 -> 2
        spell.level >= 8 -> 1
        else -> 0
    }

    // ---------------------------------------------------------------------
    // Visuals
    // ---------------------------------------------------------------------

    private fun castFx(cast: Cast, style: SpellStyle?) {
        val caster = cast.caster
        val level = cast.level
        val strength = strength(cast.spell)

        // swing the hand that does not hold the grimoire in the main hand
        caster.method_23667(
            if (caster.method_6047().method_7909() is GrimoireItem) class_1268.field_5810
            else class_1268.field_5808, true)

        // The flare radius grows with strength: 5, 7 or 9 for strength 0, 1 or 2.
        val pos = caster.method_24515()
        flare(level, pos, 5 + 2 * strength)
        if (strength >= 1) {
            val tall = caster.method_19538()
            wind(level, tall, strength)
        }
        if (strength >= 2) {                             // the big ones: a white screen flash and a low hum
            // 1600.0 is 40 squared, so players within 40 blocks of the caster see the flash.
            for (p in level.method_18456()) if (p.method_5858(caster) < 1600.0) {
                SpellFx.screen(p, 6, 0xFFFFFF, 24, 0.75f)
            }
            level.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
                class_3417.field_14865, class_3419.field_15252, 0.5f, 0.6f)
        }

        if (style != null) {
            // The haze grows with strength: 1.3 at strength 0, 1.6 at 1 and 1.9 at 2.
            SpellFx.hazeOn(caster, style.haze, style.primary, 1.3f + 0.3f * strength, 16)
        }

        // Louder and lower for stronger spells: strength 0 plays at volume 0.35 and pitch 1.2, and
        // strength 2 at 0.65 and 0.9.
        level.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
            class_3417.field_14858, class_3419.field_15248, 0.35f + 0.15f * strength, 1.2f - 0.15f * strength)
    }

    /** Sparks above lit flames around the centre, at most 30 of them. */
    fun flare(level: class_3218, centre: class_2338, r: Int) {
        // Counts lit blocks so that large radii stop after 30 sparks.
        var shown = 0
        for (p in blocks(centre, r, 3, 2)) {
            val s = level.method_8320(p)
            val b = s.method_26204()
            // Blocks of the first two types count only when they carry the checked property and it
            // is true. Blocks of the other three types always count.
            val lit = when {
                b is class_5540 || b is class_3922 ->
                    s.method_28498(class_2741.field_12548)
                        && s.method_11654(class_2741.field_12548)
                b is class_2527 || b is class_3749 || b is class_4770 -> true
                else -> false
            }
            if (lit) {
                level.method_14199(class_2398.field_11240,
                    p.method_10263() + 0.5, p.method_10264() + 0.75, p.method_10260() + 0.5, 4, 0.06, 0.15, 0.06, 0.03)
                level.method_14199(class_2398.field_11251,
                    p.method_10263() + 0.5, p.method_10264() + 0.95, p.method_10260() + 0.5, 2, 0.05, 0.1, 0.05, 0.01)
                if (++shown >= 30) return
            }
        }
    }

    /** A ring of gusts around a point. */
    fun wind(level: class_3218, at: class_243, strength: Int) {
        // Strength 0 gives no gusts; castFx only calls this at strength 1 or more, giving 14 or 28
        // gusts.
        val count = 14 * strength
        for (i in 0 until count) {
            // Gusts are evenly spaced around the circle, and each is nudged by up to 0.3 radians
            // so the ring looks ragged.
            val a = Math.PI * 2.0 * i / count + level.field_9229.method_43058() * 0.3
            // Each gust sits between 1.6 and 3.0 blocks from the centre.
            val rr = 1.6 + level.field_9229.method_43058() * 1.4
            val x = at.field_1352 + cos(a) * rr
            val z = at.field_1350 + sin(a) * rr
            // With a count of 0 the three offsets give a direction, here (-sin a, cos a), which is
            // at right angles to the radius, so the gusts swirl around the point. The last
            // argument scales their speed with strength.
            level.method_14199(class_2398.field_11204, x, at.field_1351 + 0.2 + level.field_9229.method_43058() * 1.6, z,
                0, -sin(a), 0.08, cos(a), 0.25 * strength)
            // Every third gust also gets a small puff of a second particle.
            if (i % 3 == 0) level.method_14199(class_2398.field_23956,
                x, at.field_1351 + 0.5, z, 2, 0.3, 0.4, 0.3, 0.05)
        }
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14572,
            class_3419.field_15248, 0.15f * strength, 1.6f)
    }

    /** A coloured burst at a point, sent as two layered effects. */
    fun burst(level: class_3218, at: class_243, colour: Int, count: Int = 24, spread: Double = 0.5) {
        // Example: the default spread of 0.5 gives sizes 1.2 and 1.5. The clamps keep very small
        // or very large spreads within 0.6 to 4 and 0.8 to 5.
        SpellFx.send(level, 28, colour, at, null,
            (spread * 2.4).toFloat().coerceIn(0.6f, 4f), 24)
        SpellFx.send(level, 9, colour, at, null,
            (spread * 3.0).toFloat().coerceIn(0.8f, 5f), 20)
    }

    /** A ring of particles at `centre` standing for a working's [radius] —
     *  so the eye can *read* how wide a spell reaches. */
    fun ring(level: class_3218, centre: class_243, radius: Double, particle: class_2394, points: Int = 40) {
        // These particle types are sent as a coloured burst instead.
        if (particle == class_2398.field_11208 || particle == class_2398.field_11215
            || particle == class_2398.field_11249) {
            // The burst is raised 0.3 blocks and sized by the radius itself.
            val lifted = centre.method_1031(0.0, 0.3, 0.0)
            SpellFx.send(level, 28, 0x80D0FF, lifted, null, radius.toFloat(), 24)
            return
        }
        for (i in 0 until points) {
            // Points are evenly spaced, 0.1 block above the centre, one particle each with no
            // spread.
            val a = Math.PI * 2.0 * i / points
            level.method_14199(particle, centre.field_1352 + cos(a) * radius, centre.field_1351 + 0.1,
                centre.field_1350 + sin(a) * radius, 1, 0.0, 0.05, 0.0, 0.0)
        }
    }

    /** A coloured wave spreading from a point. */
    fun wave(level: class_3218, centre: class_243, radius: Double, colour: Int) {
        SpellFx.send(level, 2, colour, centre, null, radius.toFloat(), 16)
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    /** A registered structure by id — or a comma-separated set of them.
     *  Null when none of them is registered. */
    fun structure(level: class_3218, id: String): class_6885<class_3195>? {
        // Each comma-separated piece is looked up as a structure tag id under the mod's namespace.
        // mapNotNull drops ids that are not registered, so a set with some unknown ids still
        // returns the known ones.
        val reg = level.method_30349().method_30530(class_7924.field_41246)
        val found = id.split(",")
            .mapNotNull { reg.method_40264(class_5321.method_29179(
                class_7924.field_41246, TvdVampires.id(it))).orElse(null) }
        return if (found.isEmpty()) null else class_6885.method_40242(found)
    }

    /** The compass point from one place toward another. */
    fun direction(from: class_243, to: class_243): class_2561 {
        // atan2 of the z and x differences gives 0 degrees for east and 90 for south, because
        // south is +z.
        val angle = Math.toDegrees(atan2(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352))     // south = +z
        val names = arrayOf("east", "south_east", "south", "south_west",
            "west", "north_west", "north", "north_east")
        // Each name covers 45 degrees centred on its own angle. Example: 100 degrees gives
        // floor(122.5/45) = 2, which is south. -100 degrees gives floor(-77.5/45) = -2, and
        // floorMod 8 turns that into 6, which is north.
        val i = Math.floorMod(class_3532.method_15357((angle + 22.5) / 45.0), 8)
        return class_2561.method_43471("direction.tvd-vampires." + names[i])
    }

    /** A line of particles between two points, shown only to the casting
     *  player when there is one. */
    fun path(cast: Cast, from: class_243, to: class_243, colour: Int = 0xBFE4FF) {
        // The 300 is the same tick count for both branches. Without a casting player, the path
        // goes out through the level-wide send.
        val viewer = cast.player
        if (viewer != null) SpellFx.sendTo(viewer, 26, colour, from, to, 0.55f, 300)
        else SpellFx.send(cast.level, 26, colour, from, to, 0.55f, 300, null, null, false)
    }

    /** Draws a path from the caster toward [at] and tells the caster the
     *  found thing's name, distance and direction. */
    fun pointTo(cast: Cast, at: class_243, name: class_2561) {
        val from = cast.caster.method_19538()
        val flat = class_243(at.field_1352 - from.field_1352, 0.0, at.field_1350 - from.field_1350)
        // A target almost straight above or below (less than 0.01 blocks of horizontal distance)
        // has no usable heading, so the path points east.
        val dir = if (flat.method_1027() < 1.0e-4) class_243(1.0, 0.0, 0.0) else flat.method_1029()
        // The drawn length is clamped to between 2 and 40 blocks and starts 0.6 blocks out from
        // the caster.
        val length = flat.method_1033().coerceIn(2.0, 40.0)
        // The path points the way but stops at most 40 blocks out.
        val near = from.method_1019(dir.method_1021(0.6))
        val far = from.method_1019(dir.method_1021(length))
        path(cast, near, far)
        // The distance told is the true horizontal distance, rounded, not the clamped path length.
        cast.tell("spell_locate_found",
            name, Math.round(flat.method_1033()).toInt(), direction(from, at))
    }

    /**
     * True only when the block at pos is empty and class_4770's upward check for that spot passes.
     */
    fun burnable(level: class_3218, pos: class_2338): Boolean =
        level.method_8320(pos).method_26215() && class_4770.method_30032(level, pos, class_2350.field_11036)
}
