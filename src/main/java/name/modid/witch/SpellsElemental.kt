/*
 * Registers the elemental spells in SpellBook, each as a tip lambda plus a cast body that acts on
 * the world around the caster, the aimed point or a target creature. Inside every cast body, p is
 * the spell's power. The tip lambda repeats the cast's own formula on it, so the numbers shown
 * always match what a cast does. Most bodies scan nearby positions from blocks(...), change
 * matching block states or entities and count each change. When the count stays at zero they call
 * tell with a message key, and they return the count's being positive as the cast result. hellfire
 * is the only helper and is called from the hellfire spell alone.
 */
package name.modid.witch

import name.modid.vampire.ModEffects

import net.minecraft.class_1277
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1429
import net.minecraft.class_1657
import net.minecraft.class_1752
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2302
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2741
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3481
import net.minecraft.class_3612
import net.minecraft.class_3922
import net.minecraft.class_3956
import net.minecraft.class_4770
import net.minecraft.class_5540

import kotlin.math.roundToInt

/** Elemental spells: fire, water, ice, plants, wind, lightning and weather. */
object SpellsElemental {

    /**
     * These five values are passed to SpellBook.spell as the fifth argument by several spells
     * below; other spells pass their own literal in that place.
     */
    private const val FIRE = 0xFF7A20
    private const val WATER = 0x5AA0FF
    private const val GREEN = 0x60D060
    private const val LIGHT = 0xFFF4C0
    private const val SPARK = 0xC8D8FF

    /**
     * Has to run before any of these spells can be looked up in SpellBook, because each b.spell
     * call below is what adds one. The cast body's Boolean result is true when the cast did
     * something and false after a tell(...) message or an early return@cast false.
     */
    fun register() {
        val b = SpellBook

        // --- Fire --------------------------------------------------------------

        b.spell("ember", 3, 2.0, Aim.SELF, FIRE, numbers = {
            arrayOf(num(6 + it * 2.0))
        }) cast@{
            // Light unlit candles and campfires around; failing that, set fire at the pointed spot.
            val radius = (6 + p * 2).roundToInt()
            // Counts candles and campfires lit; the fallback fire at the pointed spot is only
            // tried while this is still zero.
            var count = 0
            val me = caster.method_24515()
            // The radius grows with power: p = 1.25 gives 6 + 2.5 = 8.5, which roundToInt rounds
            // to 9.
            for (p in blocks(me, radius, 3, 2)) {
                val state = level.method_8320(p)
                val block = state.method_26204()
                // Only states that have field_12548 and hold it false are changed, and any state
                // that has field_12508 set true is skipped as well.
                if ((block is class_5540 || block is class_3922) && state.method_28498(class_2741.field_12548) &&
                    !state.method_11654(class_2741.field_12548) &&
                    !(state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508))
                ) {
                    // method_10062 is passed rather than the loop variable itself, the same
                    // pattern every block write in this object follows.
                    level.method_8652(p.method_10062(), state.method_11657(class_2741.field_12548, true), 11)
                    particles(level, class_2398.field_11240, class_243.method_24953(p), 3, 0.1, 0.01)
                    count++
                }
            }
            // point may be null here, and then only the candle/campfire pass can succeed.
            val spot = point?.let { class_2338.method_49638(it) }
            if (count == 0 && spot != null) {
                // The pointed block is tried first, then the one above it; the break stops after
                // the first fire is placed, so at most one fire comes from this fallback.
                for (p in listOf(spot, spot.method_10084()))
                    if (SpellEffects.burnable(level, p)) {
                        level.method_8652(p, HollowFire.state(caster, level, p), 11)
                        count++
                        break
                    }
            }
            if (count == 0) tell("spell_nothing_to_light")
            sound(level, caster.method_19538(), class_3417.field_15145, 0.8f, 1.2f)
            // Success needs at least one light or one fire; the sound plays either way.
            count > 0
        }

        b.spell("lumen", 3, 10.0, Aim.SELF, LIGHT, numbers = {
            arrayOf(num(60 + it * 60.0))
        }) cast@{
            // The duration given to WitchMagic.lumen is 60 + 60p, so a power of 2 gives 180, the
            // same figure the tip shows.
            WitchMagic.lumen(caster, 60.0 + p * 60)
            particles(
                level, class_2398.field_11207,
                caster.method_33571().method_1019(caster.method_5720().method_1021(0.6)), 8, 0.1, 0.02
            )
            sound(level, caster.method_19538(), class_3417.field_26980, 0.8f, 1.6f)
            true
        }

        b.spell("petals", 2, 3.0, Aim.SELF, 0xFFA0C8, numbers = { arrayOf(num(8.0)) }) cast@{
            // A drift of petals among the flowers around you, or around you if there are none.
            var n = 0
            // Only positions whose state is in tag field_20339 get particles, and the loop stops
            // after 40 of them to bound how many bursts one cast can send.
            for (p in blocks(caster.method_24515(), 8, 3, 2)) {
                if (!level.method_8320(p).method_26164(class_3481.field_20339)) continue
                level.method_14199(
                    class_2398.field_43379, p.method_10263() + 0.5, p.method_10264() + 0.7,
                    p.method_10260() + 0.5, 12, 0.3, 0.6, 0.3, 0.08
                )
                if (++n >= 40) break
            }
            // With no matching block found, one larger burst is centred on the caster instead, so
            // this spell always returns true.
            if (n == 0) level.method_14199(
                class_2398.field_43379, caster.method_23317(), caster.method_23323(0.8), caster.method_23321(),
                30, 1.0, 0.8, 1.0, 0.08
            )
            sound(level, caster.method_19538(), class_3417.field_42556, 1.0f, 1.4f)
            true
        }

        // The damage is 2p and the stun lasts 0.5 whatever the power; at p = 3 the hit deals 6.
        b.spell("spark", 3, 2.0, Aim.CREATURE, SPARK, true,
            { arrayOf(num(1.0 * it)) }) {
            hurt(caster, t, 2.0 * p, caster.method_48923().method_48809())
            effect(t, ModEffects.STUNNED, 0.5)
            particles(level, class_2398.field_29644, at, 16, 0.3, 0.2)
            sound(level, at, class_3417.field_26963, 1.0f, 1.8f)
            true
        }

        b.spell("fire", 6, 4.0, Aim.POINT, FIRE, true, {
            arrayOf(num(4 + it * 3.0), num(1.5 * it))
        }) cast@{
            // With no creature targeted, the cast works on point instead; point!! assumes
            // Aim.POINT always provides a point in that case.
            val t = target
            if (t == null) {
                val p = class_2338.method_49638(point!!)
                // Light the first burnable spot: the point, the block above it, or the one toward the caster.
                for (c in listOf(p, p.method_10084(), p.method_10093(caster.method_5735().method_10153())))
                    if (SpellEffects.burnable(level, c)) {
                        level.method_8652(c, HollowFire.state(caster, level, c), 11)
                        break
                    }
                particles(level, class_2398.field_11240, point, 16, 0.4, 0.03)
            } else {
                // The burn length 4 + 3p is rounded, for example 10 at p = 2, and the hit deals 3p
                // (6 at that power).
                HollowFire.burn(caster, t, (4 + p * 3).roundToInt())
                hurt(caster, t, 3.0 * p, caster.method_48923().method_48813())
                particles(level, class_2398.field_11240, at, 20, 0.35, 0.03)
            }
            // The sound plays at at whichever branch ran, and the spell counts as a success even
            // if no candidate was burnable.
            sound(level, at, class_3417.field_15013)
            true
        }

        b.spell("douse", 4, 4.0, Aim.SELF, WATER, numbers = {
            arrayOf(num(10 + it * 2.0))
        }) cast@{
            // The radius is 10 + 2p rounded; the same r serves the block scan, the entity search
            // and WitchMagic.putOutFire.
            val r = (10 + p * 2).roundToInt()
            var n = 0
            // This p shadows the power p, but the radius has already been computed above, so
            // nothing after this point reads the power.
            for (p in blocks(caster.method_24515(), r, 4, 3)) {
                if (level.method_8320(p).method_26204() is class_4770) {
                    level.method_8650(p, false)
                    level.method_14199(
                        class_2398.field_11251, p.method_10263() + 0.5, p.method_10264() + 0.3,
                        p.method_10260() + 0.5, 3, 0.2, 0.1, 0.2, 0.01
                    )
                    n++
                }
            }
            // Every burning entity within r is put out, and each one adds to n.
            for (e in around(level, caster.method_19538(), r.toDouble()) { it.method_5809() }) {
                e.method_5646()
                n++
            }
            // n sums three sources: fire blocks removed, entities put out and whatever count
            // WitchMagic.putOutFire returns. Any one of them being non-zero makes the cast
            // succeed.
            n += WitchMagic.putOutFire(level, caster.method_19538(), r.toDouble())
            if (n == 0) tell("spell_no_fire")
            sound(level, caster.method_19538(), class_3417.field_15102, 1.0f, 1.0f)
            n > 0
        }

        // --- Earth and green things --------------------------------------------

        b.spell("grow", 4, 5.0, Aim.SELF, GREEN, numbers = { arrayOf(num(4 + it * 1.0)) }) cast@{
            // The radius is 4 + p rounded, so p = 2 scans with 6.
            val r = (4 + p).roundToInt()
            var n = 0
            for (p in blocks(caster.method_24515(), r, 2, 2)) {
                // No more than 48 positions are grown per cast, which caps the work and the
                // particle count however large r gets.
                if (n >= 48) break
                // A fresh single class_1802.field_8324 stack is made for every position, so no
                // item is taken from the caster.
                if (class_1752.method_7720(class_1799(class_1802.field_8324), level, p)) {
                    level.method_14199(
                        class_2398.field_11211, p.method_10263() + 0.5, p.method_10264() + 0.6,
                        p.method_10260() + 0.5, 3, 0.25, 0.2, 0.25, 0.0
                    )
                    n++
                }
            }
            if (n == 0) tell("spell_nothing_grows")
            n > 0
        }

        b.spell("revive_plants", 4, 6.0, Aim.SELF, GREEN, numbers = { arrayOf(num(5 + it * 1.0)) }) cast@{
            val r = (5 + p).roundToInt()
            var n = 0
            // A class_2246.field_10428 state becomes one of these six blocks, picked at random by
            // index for each position.
            val alive = listOf(
                class_2246.field_10394,
                class_2246.field_10112, class_2246.field_10449, class_2246.field_10182, class_2246.field_10573,
                class_2246.field_10554
            )
            for (p in blocks(caster.method_24515(), r, 2, 3)) {
                val state = level.method_8320(p)
                // Each position gets one of three replacements: field_10606 always becomes
                // field_10449, and field_10566 or field_10253 becomes field_10219 only when the
                // block above passes method_26215. Anything else is left alone.
                val next = when {
                    state.method_27852(class_2246.field_10428) ->
                        alive[level.field_9229.method_43048(alive.size)].method_9564()
                    state.method_27852(class_2246.field_10606) -> class_2246.field_10449.method_9564()
                    state.method_27852(class_2246.field_10566) || state.method_27852(class_2246.field_10253) ->
                        if (level.method_8320(p.method_10084()).method_26215()) class_2246.field_10219.method_9564()
                        else null
                    else -> null
                }
                // The new state is placed only if method_26184 accepts it at p, so a replacement
                // that cannot stay there is never written.
                if (next != null && next.method_26184(level, p)) {
                    level.method_8652(p.method_10062(), next, 3)
                    level.method_14199(
                        class_2398.field_11211, p.method_10263() + 0.5, p.method_10264() + 1.0,
                        p.method_10260() + 0.5, 2, 0.3, 0.2, 0.3, 0.0
                    )
                    n++
                }
            }
            if (n == 0) tell("spell_nothing_dead")
            n > 0
        }

        b.spell("chill", 4, 4.0, Aim.CREATURE, 0x9AD8FF, numbers = {
            arrayOf(num(3 + it * 2.0))
        }) cast@{
            // wasBurning is read before method_5646 clears the fire, because that call would
            // change the answer.
            val wasBurning = t.method_5809()
            t.method_5646()
            // Freeze ticks rise by 60 + 40p, rounded, and the total is capped at method_32315() +
            // 40; at p = 1 a target with 0 gains 100, unless the cap is lower.
            t.method_32317(
                (t.method_32312() + (60 + p * 40).roundToInt()).coerceAtMost(t.method_32315() + 40)
            )
            // A burning target only gets its fire put out; anything else is also slowed.
            if (!wasBurning) effect(t, class_1294.field_5909, 3.0 + p * 2, 1)
            particles(level, class_2398.field_28013, at, 24, 0.4, 0.02)
            sound(
                level, at,
                if (wasBurning) class_3417.field_15102 else class_3417.field_27852,
                1.0f, 1.2f
            )
            true
        }

        b.spell("waterfreeze", 5, 6.0, Aim.SELF, 0x9AD8FF, numbers = {
            arrayOf(num(3 + it * 1.0))
        }) cast@{
            // The scan centres on the aimed block when point is set and on the caster's own block
            // otherwise.
            val center = point?.let { class_2338.method_49638(it) } ?: caster.method_24515()
            val r = (3 + p).roundToInt()
            var n = 0
            for (p in blocks(center, r, 1, 3)) {
                val state = level.method_8320(p)
                // Three tests must all pass: the state is field_10382, the fluid passes
                // method_15771 and the block above passes method_26215. Otherwise the position is
                // skipped.
                if (state.method_27852(class_2246.field_10382) && level.method_8316(p).method_15771() &&
                    level.method_8320(p.method_10084()).method_26215()
                ) {
                    level.method_8652(p.method_10062(), class_2246.field_10110.method_9564(), 3)
                    // Schedule the new ice's next tick.
                    level.method_39279(p.method_10062(), class_2246.field_10110, 60 + level.field_9229.method_43048(60))
                    n++
                }
            }
            if (n == 0) tell("spell_no_water")
            // The sound only plays when something changed, while the failure message only appears
            // when nothing did.
            if (n > 0) sound(level, class_243.method_24953(center), class_3417.field_14843, 1.0f, 0.6f)
            n > 0
        }

        b.spell("decompose", 5, 6.0, Aim.SELF, 0x7A6A40, numbers = { arrayOf(num(5 + it * 1.0)) }) cast@{
            // Crops go back to their first stage, plants wither, grass turns to dirt and leaves are left to fall.
            val r = (5 + p).roundToInt()
            var n = 0
            // The vertical argument here is 6, wider than the other scans in this object, which
            // reach the upper blocks the field_11199 rule below applies to.
            for (p in blocks(caster.method_24515(), r, 6, 3)) {
                val state = level.method_8320(p)
                val block = state.method_26204()
                val rotted = when {
                    // A class_2302 block is reset with method_9828(0); takeIf returns null when
                    // that equals the current state, so crops already at that stage neither count
                    // nor get rewritten.
                    block is class_2302 ->
                        block.method_9828(0).takeIf { it != state }
                    // Each matching block becomes class_2246.field_10428 when method_26184 accepts
                    // it at p; otherwise it becomes field_10124.
                    state.method_26164(class_3481.field_15480) || state.method_27852(class_2246.field_10479) ||
                        state.method_27852(class_2246.field_10112) || state.method_26164(class_3481.field_15462) ->
                        if (class_2246.field_10428.method_9564().method_26184(level, p)) class_2246.field_10428.method_9564()
                        else class_2246.field_10124.method_9564()
                    state.method_27852(class_2246.field_10219) -> class_2246.field_10566.method_9564()
                    // The two class_2397 cases both set field_11199 to 7; the first one also turns
                    // field_11200 from true to false.
                    block is class_2397 && state.method_11654(class_2397.field_11200) ->
                        state.method_11657(class_2397.field_11200, false).method_11657(class_2397.field_11199, 7)
                    block is class_2397 -> state.method_11657(class_2397.field_11199, 7)
                    else -> null
                }
                if (rotted == null) continue
                level.method_8652(p.method_10062(), rotted, 3)
                // Particles come only on every third change (n = 0, 3, 6, ...) so a large area
                // does not flood the client.
                if (n % 3 == 0)
                    level.method_14199(
                        class_2398.field_22247, p.method_10263() + 0.5, p.method_10264() + 0.8,
                        p.method_10260() + 0.5, 3, 0.3, 0.2, 0.3, 0.0
                    )
                n++
            }
            if (n == 0) tell("spell_nothing_grows")
            n > 0
        }

        b.spell("fertility", 6, 20.0, Aim.SELF, 0xFF80A0, numbers = {
            arrayOf(num(8 + it * 2.0))
        }) cast@{
            // Every adult animal in reach that can breed falls in love.
            val r = 8 + p * 2.0
            var n = 0
            for (a in level.method_18467(
                class_1429::class.java,
                class_238.method_30048(caster.method_19538(), r * 2, r, r * 2))
            ) {
                // method_5618() must be 0 and method_6482() must be true; each animal that passes
                // gets player passed to method_6480.
                if (a.method_5618() == 0 && a.method_6482()) {
                    a.method_6480(player)
                    n++
                }
            }
            if (n == 0) tell("spell_no_animals")
            n > 0
        }

        // --- Air ---------------------------------------------------------------

        b.spell("gust", 8, 5.0, Aim.SELF, 0xD8E8E0, true, {
            arrayOf(num(6 + it * 2.0))
        }) cast@{
            val r = 6 + p * 2.0
            // forward is the caster's look direction flattened to the horizontal plane and
            // normalized, so looking up or down does not tilt the push.
            val forward = class_243(caster.method_5720().field_1352, 0.0, caster.method_5720().field_1350).method_1029()
            var any = false
            for (e in around(level, caster.method_19538(), r) { harmable(caster, it) }) {
                val from = class_243(e.method_23317() - caster.method_23317(), 0.0, e.method_23321() - caster.method_23321())
                // Creatures less than 0.1 away horizontally are skipped, because their direction
                // could not be normalized. So are those whose direction has a dot product below
                // 0.45 with forward, which leaves a cone of roughly 63 degrees to each side.
                if (from.method_1033() < 0.1 || from.method_1029().method_1026(forward) < 0.45) continue
                // The push falls off with distance: p = 1 gives r = 8, and a creature 4 away is
                // pushed 1.5 * (1.2 - 0.25) = 1.425 outward and 0.45 upward.
                val push = (1.0 + 0.5 * p) * (1.2 - from.method_1033() / r * 0.5)
                e.method_18799(
                    e.method_18798().method_1031(
                        from.method_1029().field_1352 * push, 0.35 + 0.1 * p, from.method_1029().field_1350 * push
                    )
                )
                // field_6037 is set on every creature whose velocity was changed here, the same
                // step waterflow takes.
                e.field_6037 = true
                any = true
            }
            // Thirty particles are scattered along forward up to r ahead with Gaussian sideways
            // jitter. Their count argument of 0 makes the three values after it act as a direction
            // with 0.6 as speed.
            for (i in 0 until 30) {
                val d = forward.method_1021(1.0 + level.field_9229.method_43058() * r)
                    .method_1031(level.field_9229.method_43059() * 0.8, 0.0, level.field_9229.method_43059() * 0.8)
                level.method_14199(
                    class_2398.field_11204, caster.method_23317() + d.field_1352,
                    caster.method_23323(0.5) + level.field_9229.method_43058(),
                    caster.method_23321() + d.field_1350, 0, forward.field_1352, 0.05, forward.field_1350, 0.6
                )
            }
            sound(level, caster.method_19538(), class_3417.field_14572, 0.6f, 1.4f)
            // A cast by a caster that is not a class_1657 counts as a success even when nobody was
            // pushed.
            any || caster !is class_1657
        }

        b.spell("torrent", 8, 5.0, Aim.CREATURE, WATER, true,
            { arrayOf(num(1.0 * it)) }) {
            // The fire is put out first, then the target is pushed away from the caster with
            // strength 1.4 + 0.3p, slowed for 3.0 with amplifier 1 and hurt for 2p.
            t.method_5646()
            push(t, caster.method_19538(), 1.4 + 0.3 * p, 0.35)
            effect(t, class_1294.field_5909, 3.0, 1)
            hurt(caster, t, 2.0 * p, caster.method_48923().method_48824())
            // A line of droplets from the caster's eyes to the target.
            val from = caster.method_33571()
            val to = at
            // Seventeen sample points, i/16 from 0 to 1, run from the caster's eye position to at;
            // the local p here is a position and hides the power.
            for (i in 0..16) {
                val p = from.method_35590(to, i / 16.0)
                level.method_14199(class_2398.field_11202, p.field_1352, p.field_1351, p.field_1350, 6, 0.15, 0.15, 0.15, 0.1)
            }
            level.method_14199(class_2398.field_11241, to.field_1352, to.field_1351, to.field_1350, 20, 0.4, 0.5, 0.4, 0.05)
            sound(level, to, class_3417.field_14737, 1.0f, 1.0f)
            true
        }

        b.spell("flare", 8, 8.0, Aim.SELF, FIRE, true, { arrayOf(num(10.0)) }) cast@{
            // Every fire lit in reach throws sparks, and the sparks try their luck in neighbours.
            val fires = ArrayList<class_2338>()
            // Fire blocks and class_3922 blocks whose field_12548 is true are collected within a
            // fixed reach of 10; the list keeps method_10062 copies rather than the loop variable
            // itself.
            for (p in blocks(caster.method_24515(), 10, 4, 3))
                if (level.method_8320(p).method_26204() is class_4770 ||
                    (level.method_8320(p).method_26204() is class_3922 &&
                            level.method_8320(p).method_11654(class_2741.field_12548))
                ) fires.add(p.method_10062())
            if (fires.isEmpty()) {
                tell("spell_no_fire")
                return@cast false
            }
            var spread = 0
            // Shuffling before take(40) picks a random 40 when more fires are found, so the spread
            // does not always favour the same corner.
            for (f in fires.shuffled().take(40)) {
                level.method_14199(
                    class_2398.field_11240, f.method_10263() + 0.5, f.method_10264() + 0.8, f.method_10260() + 0.5,
                    10, 0.3, 0.5, 0.3, 0.05
                )
                for (n in listOf(f.method_10095(), f.method_10072(), f.method_10078(), f.method_10067())) {
                    // spread is shared by all fires, so across the whole cast at most 24 new fires
                    // are placed from the four horizontal neighbours.
                    if (spread >= 24) break
                    if (SpellEffects.burnable(level, n)) {
                        level.method_8652(n, HollowFire.state(caster, level, n), 11)
                        spread++
                    }
                }
                // Creatures within 2.5 of each chosen fire are burned for 4, the caster excluded;
                // a creature near several fires is burned once for each.
                for (e in around(level, class_243.method_24953(f), 2.5) { it != caster && harmable(caster, it) })
                    HollowFire.burn(caster, e, 4)
            }
            sound(level, caster.method_19538(), class_3417.field_14970, 1.0f, 0.8f)
            true
        }

        // --- Melting and hardening ---------------------------------------------

        b.spell("melt", 6, 6.0, Aim.SELF, 0xFF9A50, numbers = { arrayOf(num(5.0)) }) cast@{
            // Ice around turns to water (or vanishes where it is too hot for water), snow vanishes.
            var n = 0
            // The dimension flag comp_644 decides whether the first group of blocks turns to
            // field_10124 instead of field_10382.
            val hot = level.method_8597().comp_644()
            for (p in blocks(caster.method_24515(), 5, 3, 2)) {
                val state = level.method_8320(p)
                val next = when {
                    // The first group may turn into field_10382 depending on hot, while the second
                    // group always becomes field_10124.
                    state.method_27852(class_2246.field_10295) || state.method_27852(class_2246.field_10110) ||
                            state.method_27852(class_2246.field_10225) -> {
                        if (hot) class_2246.field_10124.method_9564() else class_2246.field_10382.method_9564()
                    }
                    state.method_27852(class_2246.field_10477) || state.method_27852(class_2246.field_10491) ||
                            state.method_27852(class_2246.field_27879) -> class_2246.field_10124.method_9564()
                    else -> null
                }
                if (next != null) {
                    level.method_8652(p.method_10062(), next, 3)
                    n++
                }
            }
            // The held item is smelted as in a furnace, the whole stack at once.
            val stack = held
            // GrimoireItem stacks are never smelted, and an empty hand skips the recipe lookup.
            if (!stack.method_7960() && stack.method_7909() !is GrimoireItem) {
                // The lookup uses a one-item copy of the stack, while the output count is the
                // recipe result's count times the stack size, capped at the item's maximum; 16
                // inputs yielding 1 each give 16.
                val recipe = level.method_8433()
                    .method_8132(class_3956.field_17546, class_1277(stack.method_46651(1)), level)
                    .orElse(null)
                if (recipe != null) {
                    val result = recipe.method_8110(level.method_30349()).method_7972()
                    result.method_7939((result.method_7947() * stack.method_7947()).coerceAtMost(result.method_7914()))
                    // The result goes into otherHand through method_6122, and this counts as one
                    // change toward n.
                    caster.method_6122(otherHand, result)
                    n++
                }
            }
            if (n == 0) tell("spell_nothing_to_melt")
            if (n > 0) {
                level.method_14199(
                    class_2398.field_11239, caster.method_23317(), caster.method_23323(0.6), caster.method_23321(), 6,
                    0.4, 0.3, 0.4, 0.0
                )
                sound(level, caster.method_19538(), class_3417.field_19198, 0.8f, 1.2f)
            }
            n > 0
        }

        b.spell("waterflow", 8, 8.0, Aim.CREATURE, WATER, true, {
            arrayOf(num(16.0))
        }) cast@{
            // Pull the target toward the nearest still water.
            val center = t.method_24515()
            // Only fluid that is class_3612.field_15910 and passes method_15771 is a candidate.
            // The closest one to the target by squared distance wins.
            val water = blocks(center, 16, 4, 6)
                .map { it.method_10062() }
                .filter { level.method_8316(it).method_39360(class_3612.field_15910) && level.method_8316(it).method_15771() }
                .minByOrNull { it.method_10262(t.method_24515()) }
                ?.method_10062()
            if (water == null) {
                tell("spell_no_water")
                return@cast false
            }
            // toward runs from the target to the centre of the water block.
            val toward = class_243.method_24953(water).method_1020(t.method_19538())
            t.method_18799(
                toward.method_1029().method_1021((0.7 + toward.method_1033() * 0.12).coerceAtMost(2.6))
                    .method_1031(0.0, 0.4, 0.0)
            )
            t.field_6037 = true
            t.method_5646()
            level.method_14199(
                class_2398.field_11202, t.method_23317(), t.method_23323(0.5), t.method_23321(), 40,
                0.5, 0.6, 0.5, 0.2
            )
            level.method_14199(
                class_2398.field_11238, water.method_10263() + 0.5, water.method_10264() + 1.0,
                water.method_10260() + 0.5, 20, 0.3, 0.2, 0.3, 0.1
            )
            sound(level, t.method_19538(), class_3417.field_15161, 1.0f, 1.0f)
            true
        }

        b.spell("solidify", 8, 8.0, Aim.SELF, 0x8A7A70, numbers = { arrayOf(num(5.0)) }) cast@{
            // The scan centres on the aimed block, falling back to the caster's block, with a
            // fixed reach of 5.
            val center = point?.let { class_2338.method_49638(it) } ?: caster.method_24515()
            var n = 0
            for (p in blocks(center, 5, 2, 3)) {
                val fluid = level.method_8316(p)
                // Both fluids are replaced; method_15771 picks field_10540 for one state and
                // field_10445 for the other.
                if (fluid.method_39360(class_3612.field_15908) || fluid.method_39360(class_3612.field_15907)) {
                    level.method_8652(
                        p.method_10062(), if (fluid.method_15771()) class_2246.field_10540.method_9564()
                        else class_2246.field_10445.method_9564(), 3
                    )
                    level.method_14199(
                        class_2398.field_11237, p.method_10263() + 0.5, p.method_10264() + 1.0,
                        p.method_10260() + 0.5, 2, 0.2, 0.1, 0.2, 0.01
                    )
                    n++
                }
            }
            if (n == 0) tell("spell_nothing_molten")
            if (n > 0) sound(level, class_243.method_24953(center), class_3417.field_19198, 1.0f, 0.8f)
            n > 0
        }

        // --- Thunder -----------------------------------------------------------

        b.spell("electrocute", 14, 8.0, Aim.CREATURE, SPARK, true,
            { arrayOf(num(2.5 * it), 2) }) {
            // The main target takes 5p and a 1.0 stun; each creature the charge jumps to takes
            // half, 2.5p, and a 0.5 stun.
            hurt(caster, t, 5.0 * p, caster.method_48923().method_48809())
            effect(t, ModEffects.STUNNED, 1.0)
            // The charge leaps on to the two creatures nearest the target.
            var last: class_1309 = t
            level.method_14199(
                class_2398.field_29644, t.method_23317(), t.method_23323(0.5), t.method_23321(), 30, 0.3, 0.6, 0.3, 0.3
            )
            // Candidates within 4 of the target are sorted by method_5858 to the target, so the
            // two nearest are hit; with none, only the target is hurt.
            for (e in around(level, t.method_19538(), 4.0) { it != t && it != caster && harmable(caster, it) }
                .sortedBy { it.method_5858(t) }.take(2)) {
                hurt(caster, e, 2.5 * p, caster.method_48923().method_48809())
                effect(e, ModEffects.STUNNED, 0.5)
                // Nine particle points, i/8 from 0 to 1, join the two creatures at half their
                // method_17682 height.
                for (i in 0..8) {
                    val p = last.method_19538().method_1031(0.0, last.method_17682() * 0.5, 0.0)
                        .method_35590(e.method_19538().method_1031(0.0, e.method_17682() * 0.5, 0.0), i / 8.0)
                    level.method_14199(class_2398.field_29644, p.field_1352, p.field_1351, p.field_1350, 2, 0.05, 0.05, 0.05, 0.0)
                }
                last = e
            }
            sound(level, at, class_3417.field_14956, 0.6f, 1.6f)
            true
        }

        b.spell("tempest", 25, 60.0, Aim.SELF, 0x8090A0) cast@{
            // Turns a storm into clear weather, or clear weather into a thunderstorm.
            if (!level.method_8597().comp_642()) {
                tell("spell_no_sky")
                return@cast false
            }
            // The two branches are opposites: one passes (6000, 0, false, false), the other (0,
            // 6000, true, true), so each cast flips between the two weather states.
            if (level.method_8546()) {
                level.method_27910(6000, 0, false, false)
            } else {
                level.method_27910(0, 6000, true, true)
            }
            sound(level, caster.method_19538(), class_3417.field_14865, 0.8f, 0.7f)
            true
        }

        // --- Storms and the sun ------------------------------------------------

        b.spell("combust", 20, 12.0, Aim.POINT, FIRE, true, {
            arrayOf(num(6 + it * 2.0))
        }) cast@{
            val c = at
            val t = target
            // A targeted creature is burned for 6 + 2p, rounded, and hurt for 3p; this happens
            // before the distance check below.
            if (t != null) {
                HollowFire.burn(caster, t, (6 + p * 2).roundToInt())
                hurt(caster, t, 3.0 * p, caster.method_48923().method_48813())
            }

            // No blast right next to the caster.
            if (c.method_1022(caster.method_19538().method_1031(0.0, 1.0, 0.0)) < 3.0) {
                tell("spell_too_close")
                return@cast false
            }

            // Power is 1.2 + 0.4p capped at 3.0: p = 2 gives 2.0, and the cap is reached at p =
            // 4.5.
            val power = (1.2 + 0.4 * p).toFloat().coerceAtMost(3.0f)
            level.method_8537(
                caster,
                c.field_1352, c.field_1351, c.field_1350,
                power,
                true,
                class_1937.class_7867.field_40888,
            )
            true
        }

        b.spell("lightning", 24, 15.0, Aim.POINT, SPARK, true, {
            // This must stay equal to the bolts formula in the body, because the tip shows the
            // count of bolts.
            arrayOf((1 + ((it - 1.0f) * 2.0f).toInt()).coerceIn(1, 4))
        }) {
            val spot = point!!
            // The bolt count is 1 + (p - 1) * 2 truncated, clamped to 1..4: p = 1 gives 1, p = 1.5
            // gives 2, p = 2 gives 3, and p = 2.5 or more gives 4. p = 0.5 gives 0, raised to 1.
            val bolts = (1 + ((p - 1.0f) * 2.0f).toInt()).coerceIn(1, 4)
            for (n in 0 until bolts) {
                // If method_5883 returns null, that bolt is skipped and the loop goes on with the
                // rest.
                val bolt = class_1299.field_6112.method_5883(level) ?: continue
                // The first bolt lands exactly on the spot; the rest are offset horizontally by
                // Gaussian noise scaled by 1.5.
                val o = if (n == 0) spot else spot.method_1031(
                    level.field_9229.method_43059() * 1.5, 0.0, level.field_9229.method_43059() * 1.5
                )
                bolt.method_24203(o.field_1352, o.field_1351, o.field_1350)
                bolt.method_29498(true)
                level.method_8649(bolt)
            }
            // Besides the bolts, every creature within 2.8 of the spot that harmable(caster, it)
            // accepts takes 5p and a burn of 3.
            for (e in around(level, spot, 2.8) { harmable(caster, it) }) {
                hurt(caster, e, 5.0 * p, caster.method_48923().method_48809())
                HollowFire.burn(caster, e, 3)
            }
            true
        }

        b.spell("inferno", 30, 20.0, Aim.POINT, FIRE, true,
            { arrayOf(num(3.5 + 0.5 * it), num(6 + it * 2.0)) }) cast@{
            // The two numbers passed equal the tip's: at p = 2 they are 4.5 and 10.
            WitchMagic.inferno(level, caster, point!!, 3.5 + 0.5 * p, 6.0 + p * 2)
            sound(level, point, class_3417.field_14970, 1.4f, 0.6f)
            true
        }

        b.spell("hellfire", 45, 30.0, Aim.POINT, 0xFF4A10, true,
            { arrayOf(num(4 + 2.0 * it), num(4.0 * it)) }) cast@{
            // The cast result is whatever hellfire returns.
            hellfire(caster, level, point!!, p)
        }

        b.spell("sunlight", 40, 30.0, Aim.SELF, 0xFFE890, numbers = {
            arrayOf(num(8 + 3.0 * it), num(6 + 2.0 * it))
        }) cast@{
            WitchMagic.sun(level, caster, caster.method_19538(), 8 + 3.0 * p, 6 + 2.0 * p)
            sound(level, caster.method_19538(), class_3417.field_14703, 1.0f, 1.4f)
            true
        }

    }

    /**
     * Burns and hurts every creature that harmable(caster, it) accepts within r = 4 + 2p of at,
     * then sends the wave, ring, SpellFx and particle effects scaled to r; p = 2 gives r = 8. Each
     * creature is burned for 8 + 4p, rounded, and takes 8p adjusted by isVampire and mighty. A
     * vampire that is also mighty at p = 2 takes 16 * 2 * 0.4 = 12.8. The effect radii are r *
     * 0.85 and r * 0.7, so 6.8 and 5.6 at r = 8. It always returns true, even when no creature was
     * in reach.
     */
    private fun hellfire(caster: class_1309,
                         level: class_3218,
                         at: class_243, p: Float): Boolean {
        val r = 4 + 2.0 * p
        for (e in around(level, at, r) { harmable(caster, it) }) {
            HollowFire.burn(caster, e, (8 + 4 * p).roundToInt())
            // Vampires take double damage, mighty creatures less than half.
            hurt(caster, e, 8.0 * p * (if (isVampire(e)) 2.0 else 1.0) * (if (mighty(e)) 0.4 else 1.0),
                caster.method_48923().method_48794())
        }
        SpellEffects.wave(level, at, r, 0xFF5A10)
        SpellFx.send(level, 3, 0xFF6A20, at.method_1031(0.0, -0.5, 0.0), radius = (r * 0.85).toFloat(), ticks = 40)
        SpellEffects.ring(level, at, r * 0.7, class_2398.field_22246, 32)
        level.method_14199(class_2398.field_11240, at.field_1352, at.field_1351 + 0.5, at.field_1350, 80, r * 0.5, 1.0, r * 0.5, 0.05)
        level.method_14199(class_2398.field_11239, at.field_1352, at.field_1351 + 0.5, at.field_1350, 20, r * 0.4, 0.5, r * 0.4, 0.0)
        sound(level, at, class_3417.field_14970, 1.4f, 0.5f)
        sound(level, at, class_3417.field_15013, 1.4f, 0.6f)
        return true
    }
}
