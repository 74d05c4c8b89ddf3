/*
 * Registers a set of spells with SpellBook, each given a name, two numbers, an Aim, a colour, an
 * optional desc lambda and a cast lambda. Each cast lambda runs with a Cast receiver and returns
 * true on success, or false after calling tell with a message key; earpiece alone can return false
 * silently. The private helpers are shared by several casts: spellGem and spellWeapon back the
 * item spells, witchStrength decides merge, and home serves liberate. Nothing is registered until
 * register runs.
 */
package name.modid.witch

import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireOriginals
import name.modid.vampire.Vampirism

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1303
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1420
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1829
import net.minecraft.class_1844
import net.minecraft.class_1890
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2624
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_5134
import net.minecraft.server.MinecraftServer

/**
 * Registers the found spells with the [SpellBook].
 */
object SpellsFound {

    /**
     * Scores a caster as power times max magic, and merge compares these products. A class_3222 is
     * scored through Witchcraft from its own data, a WitchNpc through Spells with its witchLevel
     * and a fixed 4, and any other entity scores 0.
     */
    private fun witchStrength(entity: class_1309): Float = when (entity) {
        is class_3222 -> Witchcraft.power(entity) * Witchcraft.maxMagic(entity)
        is WitchNpc -> Spells.power(entity.witchLevel, 4) *
            Spells.maxMagic(entity.witchLevel, 4)
        else -> 0f
    }

    // Splits one gem off the held stack, spells it and hands it back to the caster.
    private fun spellGem(cast: Cast, kind: String, soundEvent: class_3414): Boolean {
        val stack = cast.held
        // A stack that WitchRites.gem rejects is left untouched and the cast fails.
        if (!WitchRites.gem(stack)) {
            cast.tell("spell_hold_gem")
            return false
        }
        // Only the one-item split is spelled and renamed, so the rest of a gem stack stays plain
        // in the hand.
        val one = stack.method_7971(1)
        WitchRites.spell(one, kind)
        // The name key is built from kind, so kind "totem" gives item.tvd-vampires.spelled_totem,
        // with the gem's own name as its argument.
        one.method_7977(class_2561.method_43469("item.tvd-vampires.spelled_$kind", one.method_7964())
            .method_27694 { it.method_10978(false) })
        val witch = cast.caster
        // If the split emptied the held stack, the spelled gem goes to the other hand. Otherwise a
        // class_1657 caster gets it through its inventory, and any other caster, or a player whose
        // inventory insert fails, gets it through method_5775.
        if (stack.method_7960()) witch.method_6122(cast.otherHand, one)
        else if (witch !is class_1657 || !witch.method_31548().method_7394(one)) witch.method_5775(one)
        SpellFx.spark(cast.level, class_2398.field_11215, witch.method_23317(), witch.method_23323(0.6),
            witch.method_23321(), 40, 0.3, 0.4, 0.3, 0.6)
        sound(cast.level, witch.method_19538(), soundEvent, 1f, 1.1f)
        return true
    }

    // A weapon is any held item with a main-hand attack damage modifier.
    private fun spellWeapon(cast: Cast, kind: String): Boolean {
        val stack = cast.held
        // An empty stack and a GrimoireItem are refused before the modifier lookup.
        val weapon = !stack.method_7960() && stack.method_7909() !is GrimoireItem &&
            stack.method_7926(class_1304.field_6173).containsKey(class_5134.field_23721)
        if (!weapon) {
            cast.tell("spell_hold_weapon")
            return false
        }
        // Unlike spellGem, the held stack is spelled in place, so every item in it is changed and
        // nothing is split or moved.
        WitchRites.spell(stack, kind)
        particles(cast.level, class_2398.field_11215, cast.caster.method_19538().method_1031(0.0, 1.0, 0.0), 30, 0.3, 0.5)
        sound(cast.level, cast.caster.method_19538(), class_3417.field_14559, 0.6f, 1.3f)
        return true
    }

    // Sends the player to their overworld respawn point, or to the world spawn.
    private fun home(player: class_3222) {
        val server: MinecraftServer = player.field_13995
        val overworld = server.method_30002()
        // A respawn position counts only when its dimension equals class_1937.field_25179. Any
        // other respawn dimension falls back to the spawn of server.method_30002().
        val bed = player.method_26280()?.takeIf { player.method_26281() == class_1937.field_25179 }
        // A respawn position is raised 0.6 on the y axis, while the world spawn is used without an
        // offset.
        val at = if (bed != null) class_243.method_24955(bed).method_1031(0.0, 0.6, 0.0)
        else class_243.method_24955(overworld.method_43126())
        // The player's current method_36454 and method_36455 values are passed through unchanged,
        // so only the world and position change.
        player.method_14251(overworld, at.field_1352, at.field_1351, at.field_1350, player.method_36454(),
            player.method_36455())
        player.method_7353(class_2561.method_43471("message.tvd-vampires.spell_liberated"), true)
    }

    /**
     * Numbers in each cast usually mirror its desc. metamorph shows 30 * it but checks 60 * p, and
     * dream shows 10 + 5 * it but passes that value times 60.
     */
    fun register() {

        // A cast refuses class_1657 targets, targets that mighty flags, and targets whose
        // method_6063 exceeds 60 * p. With p = 1.5 the limit is 90.
        SpellBook.spell("metamorph", 40, 60.0, Aim.CREATURE, 0x50A0C8, hostile = true,
            numbers = { arrayOf<Any>(num(30.0 * it)) },
            act = {
                if (t is class_1657) {
                    tell("spell_not_player"); false
                } else if (mighty(t) || t.method_6063() > 60f * p) {
                    tell("spell_too_strong"); false
                } else {
                    // The flock spawns at half the target's method_17682 above its position.
                    val at = t.method_19538().method_1031(0.0, t.method_17682() * 0.5, 0.0)
                    val flock = ArrayList<class_1420>()
                    // The count is 4 + 2p rounded, then clamped to 5..12. So p = 0 gives 4, raised
                    // to 5; p = 3 gives 10; and p = 5 gives 14, cut to 12.
                    val count = (4 + p * 2).roundToInt().coerceIn(5, 12)
                    repeat(count) {
                        val bat = class_1299.field_6108.method_5883(level)
                        // A null from method_5883 skips that attempt, so the flock can hold fewer
                        // than count.
                        if (bat != null) {
                            bat.method_5808(
                                at.field_1352 + level.field_9229.method_43059() * 0.3,
                                at.field_1351 + level.field_9229.method_43059() * 0.3,
                                at.field_1350 + level.field_9229.method_43059() * 0.3,
                                level.field_9229.method_43057() * 360f, 0f,
                            )
                            bat.method_18799(class_243(
                                level.field_9229.method_43059() * 0.4,
                                0.4 + level.field_9229.method_43058() * 0.3,
                                level.field_9229.method_43059() * 0.4,
                            ))
                            level.method_8649(bat)
                            flock.add(bat)
                        }
                    }
                    level.method_14199(
                        class_2398.field_11203, at.field_1352, at.field_1351, at.field_1350, 24,
                        t.method_17681() * 0.5, t.method_17682() * 0.4, t.method_17681() * 0.5, 0.04,
                    )
                    SpellFx.send(level, 9, 0x50A0C8, at, radius = 2.5f, ticks = 16)
                    sound(level, at, class_3417.field_14610, 1.4f, 0.7f)
                    sound(level, at, class_3417.field_14941, 1.0f, 0.6f)
                    // The target is removed with method_31472 right after the effects, the same
                    // call later used on the bats.
                    t.method_31472()
                    // Only bats in this captured flock are touched. After 240, twelve seconds at
                    // the twenty-per-second scale liberate's comment gives for 20, those still
                    // passing method_5805 are removed.
                    WitchMagic.later(level, 240) {
                        for (bat in flock) if (bat.method_5805()) bat.method_31472()
                    }
                    true
                }
            })

        SpellBook.spell("concentrate", 12, 20.0, Aim.CREATURE, 0x70C0A0,
            act = {
                val bottle = held
                if (!bottle.method_31574(class_1802.field_8469)) {
                    tell("spell_hold_bottle"); false
                } else {
                    // Each effect is copied into a new class_1293 before method_6012 runs, so
                    // drawn still holds them afterwards. If the list is empty, the bottle is kept.
                    val drawn = t.method_6026().map { class_1293(it) }
                    if (drawn.isEmpty()) {
                        tell("spell_nothing_in_blood"); false
                    } else {
                        t.method_6012()
                        val potion = class_1844.method_8056(class_1799(class_1802.field_8574), drawn)
                        // The CustomPotionColor tag is computed from the same drawn list that went
                        // into the potion.
                        potion.method_7948().method_10569("CustomPotionColor", class_1844.method_8055(drawn))
                        potion.method_7977(
                            class_2561.method_43469("item.tvd-vampires.drawn_from", t.method_5476()))
                        // Only one bottle is used up. The potion then goes to the other hand if
                        // that emptied the stack, and otherwise through the same
                        // inventory-or-method_5775 fallback as spellGem.
                        bottle.method_7934(1)
                        if (bottle.method_7960()) caster.method_6122(otherHand, potion)
                        else if (caster !is class_1657 || !caster.method_31548().method_7394(potion)) caster.method_5775(potion)
                        WitchRites.stream(
                            level,
                            t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0),
                            caster.method_19538().method_1031(0.0, 1.0, 0.0),
                        )
                        sound(level, caster.method_19538(), class_3417.field_15029, 1f, 1.2f)
                        true
                    }
                }
            })

        // dream always succeeds. The value passed is (10 + 5p) * 60, so p = 2 gives 1200 while
        // desc shows 20. The caster's position at cast time is passed as well.
        SpellBook.spell("dream", 8, 30.0, Aim.CREATURE, 0x8080E0,
            numbers = { arrayOf<Any>(num(10 + 5.0 * it)) },
            act = {
                WitchRites.dream(t, caster, caster.method_19538(), (10.0 + 5 * p) * 60)
                particles(level, class_2398.field_11215,
                    t.method_19538().method_1031(0.0, t.method_17682().toDouble(), 0.0), 16, 0.3, 0.3)
                true
            })

        // Only a target that VampireCompulsion reports as compelled is freed. It then receives two
        // effects of 5.0 each, a screen effect, and a hurt call of 2.0 attributed to the caster.
        SpellBook.spell("uncompel", 12, 30.0, Aim.CREATURE, 0xE0A0FF,
            act = {
                if (!VampireCompulsion.isCompelled(t)) {
                    tell("spell_not_compelled"); false
                } else {
                    VampireCompulsion.freeEntirely(t)
                    effect(t, class_1294.field_5916, 5.0)
                    effect(t, class_1294.field_5911, 5.0)
                    SpellFx.screen(t, 1, 0xE0A0FF, 50, 0.9f)
                    hurt(caster, t, 2.0)
                    sound(level, t.method_19538(), class_3417.field_15203, 0.4f, 1.6f)
                    true
                }
            })

        // The radius is fixed at 16.0, and the second value is 30 + 10p, matching desc's two
        // numbers. For example, p = 1 gives 40.
        SpellBook.spell("collective", 14, 60.0, Aim.SELF, 0x60E080,
            numbers = { arrayOf<Any>(num(16.0), num(30 + 10.0 * it)) },
            act = {
                WitchRites.collective(level, caster, 16.0, 30.0 + 10 * p)
                sound(level, caster.method_19538(), class_3417.field_43154, 1f, 0.8f)
                true
            })

        // Only class_3222 targets are accepted. The duration is (2 + p) * 60, so p = 1 gives 180
        // against desc's 3.
        SpellBook.spell("tongue", 6, 30.0, Aim.CREATURE, 0xD0B070, hostile = true,
            numbers = { arrayOf<Any>(num(2.0 + it)) },
            act = {
                if (t !is class_3222) {
                    tell("spell_not_person"); false
                } else {
                    WitchRites.tongue(t, caster, (2.0 + p) * 60)
                    true
                }
            })

        // mighty targets get 40% of the size, so p = 2 gives 50, cut to 20. A return of 0 from
        // WitchRites.labyrinth counts as failure; any other value succeeds.
        SpellBook.spell("labyrinth", 40, 90.0, Aim.CREATURE, 0x3A8A3A, hostile = true,
            numbers = { arrayOf<Any>(num(30 + 10.0 * it)) },
            act = {
                val s = (30.0 + 10 * p) * if (mighty(t)) 0.4 else 1.0
                if (WitchRites.labyrinth(level, t, s) == 0) {
                    tell("spell_no_room"); false
                } else true
            })

        // The count is 2 + p rounded, so p = 1.6 gives 4, and the span is 20 + 10p, which gives
        // 36. desc rounds the same way, so the shown count matches the cast. Screen effects 3 and
        // 4 are layered at two strengths.
        SpellBook.spell("vision", 14, 45.0, Aim.SELF, 0xC0B0FF,
            numbers = { arrayOf<Any>(num(20 + 10.0 * it), num((2 + it).roundToInt().toDouble())) },
            act = {
                WitchRites.foresee(caster, (2 + p).roundToInt(), 20.0 + 10 * p)
                SpellFx.screen(caster, 3, 0xC0B0FF, 40, 0.8f)
                SpellFx.screen(caster, 4, 0xC0B0FF, 40, 0.5f)
                true
            })

        SpellBook.spell("merge", 50, 300.0, Aim.CREATURE, 0xB040C0, hostile = true,
            numbers = { arrayOf<Any>(num(5.0 + it)) },
            act = {
                if (!Witchcraft.isWitch(t)) {
                    tell("spell_not_witch"); false
                } else {
                    val mine = witchStrength(caster)
                    val theirs = witchStrength(t)
                    // Ties go to the caster. A witch that is neither a class_3222 nor a WitchNpc
                    // scores 0.
                    val winner: class_1309 = if (mine >= theirs) caster else t
                    // The loser is whichever of the two did not win, compared by identity, so a
                    // caster can lose its own spell.
                    val loser: class_1309 = if (winner === caster) t else caster
                    val minutes = 5.0 + p
                    var took = 0f
                    // A player loser gives up all its current magic, which is zeroed and synced.
                    // It also gets flag 24 naming the winner for minutes * 60, and method_6033 is
                    // called on it with 2f.
                    if (loser is class_3222) {
                        val data = Witchcraft.data(loser)
                        took = data.magic
                        data.magic = 0f
                        Witchcraft.sync(loser)
                        WitchMagic.flag(loser, WitchMagic.DISEMPOWERED, minutes * 60, winner)
                        loser.method_6033(2f)
                        loser.method_7353(class_2561.method_43469("message.tvd-vampires.spell_merge_lost",
                            winner.method_5476()), true)
                    } else {
                        // A non-player loser yields a fixed amount and is killed outright.
                        took = 60f
                        loser.field_6008 = 0
                        loser.method_5643(magic(winner), Float.MAX_VALUE)
                    }
                    if (winner is class_3222) {
                        // A player winner gains took plus its own maxMagic. Beating a player
                        // holding 30 with a max of 100 gives 130, and beating a non-player gives
                        // 160. A non-player winner gains nothing.
                        SpellsPower.gain(winner, took + Witchcraft.maxMagic(winner))
                        // The boost of 0.5 lasts minutes * 60, so p = 2 gives 7 minutes, or 420.
                        SpellsPower.boost(winner, 0.5f, minutes * 60)
                        winner.method_7353(class_2561.method_43469("message.tvd-vampires.spell_merge_won",
                            loser.method_5476()), true)
                    }
                    // The stream runs from the loser to the winner, both at 0.6 of their own
                    // method_17682.
                    WitchRites.stream(level,
                        loser.method_19538().method_1031(0.0, loser.method_17682() * 0.6, 0.0),
                        winner.method_19538().method_1031(0.0, winner.method_17682() * 0.6, 0.0))
                    SpellFx.hazeOn(winner, 10, 0xB040C0, 3f, 30)
                    sound(level, winner.method_19538(), class_3417.field_14891, 1f, 0.6f)
                    true
                }
            })

        // The duration is (3 + p) * 60, times 0.3 for mighty targets, so p = 2 gives 300, or 90.
        SpellBook.spell("travelercurse", 30, 60.0, Aim.CREATURE, 0x6A7A40, hostile = true,
            numbers = { arrayOf<Any>(num(3.0 + it), num(15.0)) },
            act = {
                WitchRites.travelersCurse(t, (3.0 + p) * 60 * if (mighty(t)) 0.3 else 1.0)
                SpellFx.screen(t, 2, 0x404020, 40, 0.8f)
                sound(level, t.method_19538(), class_3417.field_14564.comp_349(), 1f, 0.6f)
                true
            })

        // A cast without a player returns false before any check and sends no message. Otherwise
        // the witch and a class_3222 target are linked for (3 + p) * 60.
        SpellBook.spell("earpiece", 4, 30.0, Aim.CREATURE, 0xE0C0A0,
            numbers = { arrayOf<Any>(num(3.0 + it)) },
            act = {
                val witch = player ?: return@spell false
                if (t !is class_3222) {
                    tell("spell_not_person"); false
                } else {
                    WitchRites.earpiece(witch, t, (3.0 + p) * 60)
                    true
                }
            })

        SpellBook.spell("transfer", 10, 30.0, Aim.ITEM, 0x7050A0,
            act = {
                val from = caster.method_6047()
                val to = caster.method_6079()
                if (from.method_7960() || to.method_7960()
                    || from.method_7909() is GrimoireItem || to.method_7909() is GrimoireItem) {
                    tell("spell_hold_two"); false
                } else {
                    var moved = 0
                    val enchantments = class_1890.method_8222(from)
                    if (enchantments.isNotEmpty()) {
                        // Enchantments merge by keeping the higher level of each. Moving level 3
                        // onto level 5 keeps 5, and onto level 1 gives 3.
                        val onto = class_1890.method_8222(to).toMutableMap()
                        for ((e, lvl) in enchantments) {
                            onto[e] = maxOf(lvl, onto[e] ?: 0)
                        }
                        class_1890.method_8214(onto, to)
                        // The source is cleared by writing an empty map. moved grows by every
                        // source entry, even one that did not raise a level.
                        class_1890.method_8214(emptyMap(), from)
                        moved += enchantments.size
                    }
                    // Four tag keys move one at a time, each copied with method_10707 before it is
                    // removed from the source. A source with no tag ends the loop at once.
                    for (key in listOf("TvdCharm", "TvdFixed", "TvdSpelled", "Unbreakable")) {
                        val tag = from.method_7969() ?: break
                        if (tag.method_10545(key)) {
                            val value = tag.method_10580(key)!!
                            to.method_7948().method_10566(key, value.method_10707())
                            tag.method_10551(key)
                            moved++
                        }
                    }
                    // moved counts enchantments plus moved keys. Zero means both items are
                    // unchanged and the cast fails.
                    if (moved == 0) {
                        tell("spell_nothing_to_move"); false
                    } else {
                        particles(level, class_2398.field_11249,
                            caster.method_19538().method_1031(0.0, 1.0, 0.0), 24, 0.4, 0.05)
                        sound(level, caster.method_19538(), class_3417.field_15119, 1f, 0.7f)
                        true
                    }
                }
            })

        // talisman and totem share spellGem and differ only in kind, sound and their shown desc
        // value.
        SpellBook.spell("talisman", 20, 60.0, Aim.ITEM, 0x80E0C0,
            numbers = { arrayOf<Any>(num(15.0)) },
            act = { spellGem(this, "talisman", class_3417.field_26980) })

        SpellBook.spell("totem", 40, 300.0, Aim.ITEM, 0x60A0FF,
            numbers = { arrayOf<Any>(num(25.0)) },
            act = { spellGem(this, "totem", class_3417.field_14703) })

        SpellBook.spell("magicbound", 40, 120.0, Aim.ITEM, 0xC060FF,
            numbers = { arrayOf<Any>(num(2.0)) },
            act = { spellWeapon(this, "magicbound") })

        // katana adds a class_1829 check before spellWeapon, so it accepts fewer items than
        // magicbound or pearlblade.
        SpellBook.spell("katana", 24, 60.0, Aim.ITEM, 0x40C0FF,
            numbers = { arrayOf<Any>(num(16.0), num(50.0)) },
            act = {
                if (held.method_7909() !is class_1829) {
                    tell("spell_hold_sword"); false
                } else spellWeapon(this, "katana")
            })

        // The kind passed is "pearl", not the spell name.
        SpellBook.spell("pearlblade", 26, 60.0, Aim.ITEM, 0xF0F0FF,
            act = { spellWeapon(this, "pearl") })

        SpellBook.spell("serratura", 26, 60.0, Aim.POINT, 0x8A4020,
            numbers = { arrayOf<Any>(num(3.0), num(5 + 2.0 * it)) },
            act = {
                val aimed = point!!
                val pos = listOf(block, class_2338.method_49638(
                    aimed.method_1020(caster.method_5720().method_1021(0.1))))
                    .firstOrNull { level.method_8321(it) is class_2624 }
                if (pos == null) {
                    tell("spell_need_box"); false
                } else {
                    // The duration is (5 + 2p) * 60, so p = 1 gives 420.
                    WitchRites.serratura(level, pos, caster, (5.0 + 2 * p) * 60)
                    val box = class_243.method_24953(pos)
                    level.method_14199(class_2398.field_11209, box.field_1352, box.field_1351 + 0.6, box.field_1350,
                        6, 0.2, 0.1, 0.2, 0.0)
                    sound(level, box, class_3417.field_14731, 1f, 0.5f)
                    true
                }
            })

        SpellBook.spell("actus", 28, 30.0, Aim.CREATURE, 0x3A1030, hostile = true,
            numbers = { arrayOf<Any>(num(1.5 * it), num(4.0)) },
            act = {
                val stack = held
                if (stack.method_7960() || stack.method_7909() is GrimoireItem) {
                    tell("spell_hold_something"); false
                } else {
                    // Exactly one item is split off and handed to actus with 3p and 4.0. So p = 2
                    // passes 6.0, while desc shows 1.5 * it, which is 3.
                    val thing = stack.method_7971(1)
                    WitchRites.actus(caster, t, thing, 3.0 * p, 4.0)
                    true
                }
            })

        // The level-wide effect lasts (5 + p) * 60. Every player from method_18456 that
        // Witchcraft.isWitch accepts, the caster too if it qualifies, gets the message and screen
        // effect.
        SpellBook.spell("untether", 60, 900.0, Aim.SELF, 0x504060,
            numbers = { arrayOf<Any>(num(5.0 + it)) },
            act = {
                WitchRites.untether(level, (5.0 + p) * 60)
                for (other in level.method_18456()) {
                    if (Witchcraft.isWitch(other)) {
                        other.method_7353(class_2561.method_43471("message.tvd-vampires.spell_untethered_all"), true)
                        SpellFx.screen(other, 5, 0x504060, 60, 0.6f)
                    }
                }
                sound(level, caster.method_19538(), class_3417.field_19344, 1.2f, 0.5f)
                true
            })

        SpellBook.spell("gatherash", 6, 10.0, Aim.SELF, 0xB0A090,
            numbers = { arrayOf<Any>(num(16 + 4.0 * it)) },
            act = {
                val r = 16.0 + 4 * p
                val box = class_238.method_30048(caster.method_19538(), r * 2, r * 2, r * 2)
                val things = ArrayList<class_1297>()
                things.addAll(level.method_8390(class_1542::class.java, box) {
                    // Only live class_1542 and class_1303 entities are gathered.
                    it.method_5805() && it.method_5858(caster) <= r * r })
                things.addAll(level.method_8390(class_1303::class.java, box) {
                    it.method_5805() && it.method_5858(caster) <= r * r })
                if (things.isEmpty()) {
                    tell("spell_nothing_scattered"); false
                } else {
                    WitchRites.gather(caster, things)
                    SpellFx.hazeOn(caster, 10, 0xB0A090, 2.5f, 40)
                    sound(level, caster.method_19538(), class_3417.field_15074, 1f, 0.6f)
                    true
                }
            })

        SpellBook.spell("consecrate", 14, 120.0, Aim.SELF, 0xFFF0D0,
            numbers = { arrayOf<Any>(num(16.0), num(3.0 + it)) },
            act = {
                val death = WitchRites.lastWitchDeath(level, caster.method_19538(), 16.0, 24000)
                if (death == null) {
                    tell("spell_no_witch_died"); false
                } else {
                    WitchRites.consecrate(level, death, 16.0, (3.0 + p) * 60)
                    // Witches are found within 16 of the death spot, not of the caster. Each gets
                    // particles, and class_3222 ones also gain their full maxMagic.
                    for (e in around(level, death.at, 16.0) { Witchcraft.isWitch(it) }) {
                        if (e is class_3222) SpellsPower.gain(e, Witchcraft.maxMagic(e))
                        particles(level, class_2398.field_11207,
                            e.method_19538().method_1031(0.0, 1.0, 0.0), 10, 0.3, 0.02)
                    }
                    SpellFx.send(level, 6, 0xFFF0D0, death.at, radius = 16f, ticks = 60)
                    tell("spell_consecrated", death.name)
                    sound(level, death.at, class_3417.field_19167, 1f, 0.8f)
                    true
                }
            })

        SpellBook.spell("vessel", 40, 300.0, Aim.CREATURE, 0x9A7AB0,
            act = {
                if (t is class_1657 || mighty(t)) {
                    // A class_1657 target is reported as spell_not_player even when mighty, so
                    // spell_too_strong only reaches non-players.
                    tell(if (t is class_1657) "spell_not_player" else "spell_too_strong"); false
                } else {
                    WitchRites.vessel(caster, t)
                    // Six bursts step down from 0.85 to 0.35 of the target's method_17682, each
                    // 0.3 behind it along method_5720.
                    for (i in 0 until 6) {
                        val back = t.method_19538()
                            .method_1019(t.method_5720().method_1021(-0.3))
                            .method_1031(0.0, t.method_17682() * (0.85 - i * 0.1), 0.0)
                        level.method_14199(class_2398.field_11205, back.field_1352, back.field_1351, back.field_1350,
                            2, 0.02, 0.02, 0.02, 0.0)
                    }
                    sound(level, t.method_19538(), class_3417.field_23060, 0.8f, 1.2f)
                    true
                }
            })

        SpellBook.spell("liberate", 30, 120.0, Aim.SELF, 0xFFF4C0,
            numbers = { arrayOf<Any>(num(3.0)) },
            act = {
                val at = caster.method_19538()
                SpellFx.send(level, 4, 0xFFF4C0, at, radius = 3f, ticks = 50)
                sound(level, at, class_3417.field_14703, 1.2f, 1.2f)
                // Everyone nearby is carried out a second later; outside the overworld players are also sent home.
                WitchMagic.later(level, 20) {
                    // The search uses at, the spot captured when the spell was cast, not where the
                    // caster stands 20 later. The predicate accepts every entity that around
                    // returns.
                    for (e in around(level, at, 3.0) { true }) {
                        WitchMagic.carryOut(e)
                        // home runs only when the cast level differs from class_1937.field_25179,
                        // so in that level players are only carried out.
                        if (level.method_27983() != class_1937.field_25179 && e is class_3222) home(e)
                    }
                }
                true
            })

        SpellBook.spell("unoriginal", 80, 600.0, Aim.CREATURE, 0x8A0A16, hostile = true,
            act = {
                val target = t
                when {
                    // The checks run in order. A non-class_3222 target and a non-upgraded player
                    // both get spell_not_upgraded, and the config switch is checked last, so its
                    // message reaches only valid targets.
                    target !is class_3222 -> { tell("spell_not_upgraded"); false }
                    !Vampirism.isUpgraded(target) -> { tell("spell_not_upgraded"); false }
                    !TvdConfig.WITCH_TURN_PLAYERS.value -> {
                        tell("spell_turn_players_off"); false
                    }
                    else -> {
                        // The downgrade happens first, and the target is then told directly with
                        // method_43496 before the effects play.
                        VampireOriginals.downgrade(target)
                        target.method_43496(class_2561.method_43471("message.tvd-vampires.spell_unupgraded_you"))
                        level.method_14199(class_2398.field_11209, target.method_23317(),
                            target.method_23323(0.6), target.method_23321(), 12, 0.3, 0.4, 0.3, 0.1)
                        SpellFx.hazeOn(target, 13, 0x8A0A16, 2.5f, 30)
                        sound(level, target.method_19538(), class_3417.field_14688, 0.8f, 0.6f)
                        true
                    }
                }
            })
    }
}
