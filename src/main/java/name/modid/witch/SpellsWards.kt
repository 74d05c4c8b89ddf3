/*
 * Registers the ward, seal and shield spells with SpellBook, one call per spell, each giving a
 * display lambda and a body that runs when the spell is cast. Each display lambda turns the power
 * value `it` into the numbers shown for the spell, and each body recomputes the same formulas from
 * `p`, so changing a formula means changing both. The bodies act through WitchMagic for flags,
 * boundaries, seals and fire rings, and through WitchSeals for containers. A body returns true
 * when the cast took effect and false after telling the caster why it did not.
 */
package name.modid.witch

import net.minecraft.class_1294
import net.minecraft.class_1569
import net.minecraft.class_2323
import net.minecraft.class_2338
import net.minecraft.class_2349
import net.minecraft.class_2398
import net.minecraft.class_2533
import net.minecraft.class_2624
import net.minecraft.class_2741
import net.minecraft.class_243
import net.minecraft.class_3417

/** Ward, seal and shield spells. */
object SpellsWards {

    private const val WARD = 0xC0A0FF
    private const val SHIELD = 0x80C0FF

    /**
     * Must run once, before any of these spells is looked up by name in SpellBook.
     */
    fun register() {
        // shield flag on the caster
        SpellBook.spell("shield", 6, 20.0, Aim.SELF, SHIELD, false,
            { arrayOf(num(10 + it * 5.0)) }) {
            // Slot 0 on the caster is the shield flag; deflect uses slot 1 and burningbarrier slot
            // 2, so each spell needs its own index.
            WitchMagic.flag(caster, WitchMagic.SHIELD, 10 + p * 5.0)
            sound(level, caster.method_19538(), class_3417.field_15103, 1f, 0.8f)
            true
        }
        // opens nearby doors, gates, and trapdoors
        SpellBook.spell("unlock", 3, 3.0, Aim.SELF, 0xE0E0FF, false,
            { arrayOf(num(6.0)) }) {
            var opened = 0
            // Scans the block positions that `blocks` returns around the caster's block position
            // with the arguments 6, 3 and 2, and opens any closed block of the three classes.
            for (pos in blocks(caster.method_24515(), 6, 3, 2)) {
                val s = level.method_8320(pos)
                val block = s.method_26204()
                val isDoor = block is class_2323 || block is class_2349 ||
                        block is class_2533
                // Skips blocks outside the three classes, blocks without the boolean property
                // field_12537, and blocks where it is already true, so only closed ones are
                // counted.
                if (!isDoor || !s.method_28498(class_2741.field_12537) ||
                    s.method_11654(class_2741.field_12537)) continue
                // Blocks of class_2323 go through their own method_10033. The other two classes
                // just have the property set to true and the state written with flag value 10.
                if (block is class_2323) block.method_10033(caster, level, s, pos.method_10062(), true)
                else level.method_8652(pos.method_10062(), s.method_11657(class_2741.field_12537, true), 10)
                opened++
            }
            // Adds the count from WitchMagic.unlockDoors within 6.0 of the caster, so the cast
            // succeeds when either pass opened something.
            opened += WitchMagic.unlockDoors(level, caster.method_19538(), 6.0)
            if (opened == 0) tell("spell_nothing_locked")
            else sound(level, caster.method_19538(), class_3417.field_14567, 1f, 1.2f)
            opened > 0
        }
        // walls around you that keep every creature out
        SpellBook.spell("barrier", 8, 15.0, Aim.SELF, WARD, false,
            { arrayOf(num(3.0), num(8 + it * 4.0)) }) {
            // Radius 3.0 and duration 8 + p*4, so p = 2 gives 16. The predicate `{ true }` makes
            // every creature subject to Keep.OUT.
            WitchMagic.boundary(level, caster, caster.method_19538(), 3.0, 8 + p * 4.0,
                WitchMagic.Keep.OUT, { true }, WARD)
            true
        }
        // seals the doors around you
        SpellBook.spell("sealdoors", 8, 15.0, Aim.SELF, WARD, false,
            { arrayOf(num(6.0), num(60 + it * 30.0)) }) {
            // Returns false with a message only when sealDoors reports zero doors sealed within 6.
            val n = WitchMagic.sealDoors(level, caster, 6, 60 + p * 30.0)
            if (n == 0) tell("spell_no_doors")
            n > 0
        }
        // pen the target where it stands
        SpellBook.spell("boundary_trap", 12, 15.0, Aim.CREATURE, WARD, true,
            { arrayOf(num(15 + it * 5.0)) }) {
            // A target for which mighty() is true is held for only 30%: at p = 2 the base 25
            // becomes 7.5.
            val ticks = (15 + p * 5) * if (mighty(t)) 0.3 else 1.0
            val uuid = t.method_5667()
            // The UUID is read once before the call, so the Keep.IN predicate matches only the
            // original target.
            WitchMagic.boundary(level, caster, t.method_19538(), 2.5, ticks,
                WitchMagic.Keep.IN, { it.method_5667() == uuid }, WARD)
            true
        }
        // dispels seals nearby
        SpellBook.spell("unseal", 10, 5.0, Aim.SELF, 0xE0E0FF, false,
            { arrayOf(num(12.0)) }) {
            val n = WitchMagic.unseal(level, caster.method_19538(), 12.0)
            if (n == 0) tell("spell_nothing_to_unseal")
            n > 0
        }
        // a ring of fire around the caster, or around a harmable target
        SpellBook.spell("fireboundary", 14, 15.0, Aim.ANY, 0xFF6A20, true,
            { arrayOf(num(6 + it * 3.0), num(12 + it * 6.0)) }) {
            val t = target
            if (t == null) {
                // With no target the ring is centred on the caster, with radius 3.2, duration 12 +
                // p*6 and the extra `true` argument.
                WitchMagic.fireRing(level, caster, 3.2, 12 + p * 6.0, true,
                    blue = HollowFire.hollow(caster))
                true
            } else {
                // A target the caster may not harm cancels the cast instead of falling back to the
                // caster.
                if (!harmable(caster, t)) { tell("spell_no_target"); return@spell false }
                // A target for which mighty() is true gets 40% of the duration: at p = 2 the base
                // 12 becomes 4.8.
                WitchMagic.fireRing(level, t, 2.4,
                    (6 + p * 3.0) * if (mighty(t)) 0.4 else 1.0,
                    blue = HollowFire.hollow(caster))
                true
            }
        }
        // deflect flag on the caster
        SpellBook.spell("deflect", 12, 20.0, Aim.SELF, 0x80C0FF, false,
            { arrayOf(num(20 + it * 10.0)) }) {
            WitchMagic.flag(caster, WitchMagic.DEFLECT, 20 + p * 10.0)
            particles(level, class_2398.field_11208,
                caster.method_19538().method_1031(0.0, 1.0, 0.0), 12, 0.6, 0.1)
            true
        }
        // chains bind the foe in place
        SpellBook.spell("contain", 16, 15.0, Aim.CREATURE, 0xB090F0, true,
            { arrayOf(num(8 + it * 4.0)) }) {
            // Binding time is scaled to 30% for a target for which mighty() is true, the same as
            // boundary_trap.
            WitchMagic.contain(t, (8 + p * 4.0) * if (mighty(t)) 0.3 else 1.0)
            sound(level, t.method_19538(), class_3417.field_24063, 1f, 0.6f)
            true
        }
        // seals the container at the aimed block, or just in front of the aimed point
        SpellBook.spell("sealchest", 14, 30.0, Aim.POINT, WARD, false,
            { emptyArray() }) {
            // Relies on `point` being set for Aim.POINT casts; a null here throws.
            val hit = point!!
            // The aimed block comes first. The second candidate is the hit point stepped back 0.1
            // along the caster's method_5720 vector, so a hit that lands on a block face still
            // finds the container just in front of it.
            val cands = listOf(
                block,
                class_2338.method_49638(hit.method_1020(caster.method_5720().method_1021(0.1))),
            )
            // A candidate qualifies only when its block entity is a class_2624, and the first one
            // that qualifies wins.
            val pos = cands.firstOrNull { level.method_8321(it) is class_2624 }
            if (pos == null) { tell("spell_not_a_container"); false } else {
                WitchSeals.seal(level, pos, caster)
                SpellFx.spark(level, class_2398.field_11215, pos.method_10263() + 0.5, pos.method_10264() + 1.0,
                    pos.method_10260() + 0.5, 30, 0.4, 0.4, 0.4, 0.5)
                sound(level, class_243.method_24953(pos), class_3417.field_14731, 1f, 0.8f)
                true
            }
        }
        // keeps out creatures hostile to the caster
        SpellBook.spell("bubble", 16, 30.0, Aim.SELF, 0x80C0FF, false,
            { arrayOf(num(4 + it * 1.0), num(20 + it * 8.0)) }) {
            // Radius 4 + p grows by one per power step, and duration 20 + p*8 grows faster.
            WitchMagic.boundary(level, caster, caster.method_19538(), 4.0 + p, 20 + p * 8.0,
                WitchMagic.Keep.OUT, { hostileTo(caster, it) }, 0x80C0FF,
                true)
            true
        }
        // damage resistance on the target, or on the caster
        SpellBook.spell("injuryproof", 14, 30.0, Aim.ANY, 0x80C0FF, false,
            { arrayOf(num(20 + it * 10.0)) }) {
            // Falls back to the caster when no target is aimed, so this cast never fails.
            val t = target ?: caster
            effect(t, class_1294.field_5907, 20 + p * 10.0, 2)
            particles(level, class_2398.field_11208, t.method_19538().method_1031(0.0, 1.0, 0.0), 10, 0.4, 0.05)
            true
        }
        // keeps vampires out around the caster
        SpellBook.spell("sealed", 18, 45.0, Aim.SELF, WARD, false,
            { arrayOf(num(8 + it * 2.0), num(2 + it * 1.0)) }) {
            // The display shows only 2 + p, and the body multiplies it by 60 for the duration: p =
            // 1 gives 180.
            WitchMagic.boundary(level, caster, caster.method_19538(), 8 + p * 2.0,
                ((2 + p) * 60).toDouble(), WitchMagic.Keep.OUT, { isVampire(it) },
                WARD)
            true
        }
        // burning flag on the caster
        SpellBook.spell("burningbarrier", 18, 30.0, Aim.SELF, 0xFF6A20, false,
            { arrayOf(num(20 + it * 10.0)) }) {
            WitchMagic.flag(caster, WitchMagic.BURNING, 20 + p * 10.0)
            SpellEffects.ring(level, caster.method_19538(), 1.2, class_2398.field_11240, 20)
            true
        }
        // holds vampires in around the aimed point, or around the caster
        SpellBook.spell("tomb", 22, 60.0, Aim.SELF, WARD, false,
            { arrayOf(num(8 + it * 2.0), num(3 + it * 2.0)) }) {
            // Centres on `point` when it is set and on the caster otherwise, even though the aim
            // is SELF.
            WitchMagic.boundary(level, caster, point ?: caster.method_19538(), 8 + p * 2.0,
                ((3 + p * 2) * 60).toDouble(), WitchMagic.Keep.IN, { isVampire(it) },
                WARD)
            true
        }
        // sun ward over the area around the caster
        SpellBook.spell("sunward_area", 24, 60.0, Aim.SELF, 0xFFD060, false,
            { arrayOf(num(10 + it * 2.0), num(3 + it * 2.0)) }) {
            WitchMagic.sunWardArea(level, caster, caster.method_19538(), 10 + p * 2.0,
                ((3 + p * 2) * 60).toDouble())
            SpellEffects.wave(level, caster.method_19538(), 10 + p * 2.0, 0xFFD060)
            sound(level, caster.method_19538(), class_3417.field_26980, 1f, 0.8f)
            true
        }
        // keeps out monsters not charmed by the caster until the next nightfall
        SpellBook.spell("lunar", 26, 90.0, Aim.SELF, 0xC8D8FF, false,
            { arrayOf(num(12 + it * 2.0)) }) {
            // The method_8532 value modulo 24000 is the position within the cycle, and `dawn`
            // counts ticks left to mark 13000. For example, t = 6000 gives 7000 and t = 20000
            // gives 17000, while t = 13000 exactly gives a full 24000.
            val t = level.method_8532() % 24000
            val dawn = if (t < 13000) 13000 - t else 24000 - t + 13000
            // boundaryFor takes the raw tick count, unlike the boundary calls that scale their
            // duration by 60.
            WitchMagic.boundaryFor(level, caster, caster.method_19538(), 12 + p * 2.0,
                dawn, WitchMagic.Keep.OUT,
                { it is class_1569 && WitchMagic.charmedBy(it) != caster.method_5667() },
                0xC8D8FF)
            true
        }
        // holds every creature in until the next time-of-day mark 12000
        SpellBook.spell("solar", 30, 120.0, Aim.SELF, 0xFFE890, false,
            { arrayOf(num(10 + it * 2.0)) }) {
            val t = level.method_8532() % 24000
            // Same arithmetic aimed at mark 12000: t = 3000 gives 9000 and t = 18000 gives 18000.
            val rest = if (t < 12000) 12000 - t else 24000 - t + 12000
            WitchMagic.boundaryFor(level, caster, point ?: caster.method_19538(), 10 + p * 2.0,
                rest, WitchMagic.Keep.IN, { true }, 0xFFE890)
            true
        }
        // holds every creature in around the aimed point, or around the caster
        SpellBook.spell("reinforced", 50, 120.0, Aim.SELF, 0x8050C0, false,
            { it: Float -> arrayOf(num(10.0), num(5 + it * 3.0)) }) {
            // Radius is fixed at 10.0 whatever the power, and only the duration scales: (5 + p*3)
            // * 60.
            WitchMagic.boundary(level, caster, point ?: caster.method_19538(), 10.0,
                (5.0 + p * 3.0) * 60.0, WitchMagic.Keep.IN, { true },
                0x8050C0)
            true
        }
    }
}
