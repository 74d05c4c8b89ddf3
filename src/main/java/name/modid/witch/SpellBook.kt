/*
 * Holds every SpellKind by id. Its init runs each spell group's register in a fixed order, and
 * spell() adds one SpellKind per id.
 */
/*
 * Shared helpers that spells call to deal damage, apply effects, play sounds and particles, find
 * targets and shove entities. The damage helpers zero field_6008 and then damage the target with a
 * source that names the caster. painHurt also keeps the target's motion and can turn a killing
 * blow into a brain injury. effect converts seconds to ticks and hands them to spellEffect, which
 * sends some effects on players to SpellFx screen overlays. around and blocks supply area queries,
 * and hostileTo and cherished sort the entities they return.
 */
package name.modid.witch

import java.util.LinkedHashMap
import kotlin.math.floor
import kotlin.math.roundToInt

import name.modid.config.TvdConfig
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireWitnesses
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism
import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1321
import net.minecraft.class_1439
import net.minecraft.class_1510
import net.minecraft.class_1528
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2394
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3988
import net.minecraft.class_7924

/** Registry of every spell kind, filled by the spell groups when the book is first used. */
object SpellBook {
    /**
     * Insertion order is kept, so KINDS iterates in the order spell() was called.
     */
    private val kinds = LinkedHashMap<String, SpellKind>()

    val KINDS: Map<String, SpellKind> get() = kinds

    init {
        SpellsElemental.register()
        SpellsOffensive.register()
        SpellsWards.register()
        SpellsBody.register()
        SpellsMind.register()
        SpellsSeeing.register()
        SpellsCurses.register()
        SpellsCraft.register()

        SpellsPower.register()
        SpellsSpirits.register()
        SpellsCreatures.register()
        SpellsFound.register()

        SpellsDark.register()
    }

    fun spell(id: String, cost: Int, cooldown: Double, aim: Aim, colour: Int,
              hostile: Boolean = false, numbers: ((Float) -> Array<Any>)? = { emptyArray<Any>() },
              act: Cast.() -> Boolean) {
        // A duplicate id throws IllegalStateException naming that id, which makes the book's first
        // use fail.
        check(id !in kinds) { "Two spells called $id" }
        // The act block, which has Cast as its receiver, is wrapped as an ordinary one-argument
        // function.
        kinds[id] = SpellKind(id, cost, cooldown, aim, colour, hostile, numbers ?: { emptyArray<Any>() }) { act(it) }
    }
}

/**
 * Values of 10 or more, and whole values, round to an integer; other values keep one decimal, so
 * 12.6 gives "13", 3.0 gives "3" and 4.5 gives "4.5".
 */
fun num(x: Double): String = if (x>=10 || x==floor(x)) x.roundToInt().toString() else "%.1f".format(x)
fun num(x: Float): String = num(x.toDouble())
fun isVampire(entity: class_1309): Boolean = VampireWitnesses.isVampire(entity)
fun isWolf(entity: class_1309): Boolean = entity is WerewolfEntity || (entity is class_1657 && Werewolfism.isWerewolf(entity))
fun mighty(entity: class_1309): Boolean = entity is class_1528 || entity is class_1510 || (entity is WitchNpc && entity.isBoss) || (entity is VampireNpc && (entity.isGuardian || entity.isDaylight))

fun harmable(caster: class_1309, target: class_1309): Boolean = SpellEffects.harmable(caster, target)

/** Indirect magic damage attributed to the caster. */
fun magic(caster: class_1309): class_1282 = caster.method_48923().method_48815(caster, caster)

// Original vampires: original vampire players and guardian vampire NPCs.
fun isOriginalVampire(entity: class_1309): Boolean =
    (entity is class_1657 && Vampirism.isOriginal(entity)) || (entity is VampireNpc && entity.isGuardian)

/**
 * Hurt [target] as a spell cast by [caster] would, keeping its motion. When enabled in the config,
 * a blow that would kill a vampire that is not an original becomes a brain injury.
 */
fun painHurt(caster: class_1309, target: class_1309, amount: Float) {
    target.field_6008 = 0
    // The blow counts as lethal when amount reaches method_6032 plus method_6067 minus a 0.01
    // tolerance. With 6 and 4 that sum is 10, so an amount of 10 passes because 10 >= 9.99.
    val lethal = TvdConfig.PAIN_BRAIN_INJURY.value && isVampire(target) &&
        !isOriginalVampire(target) && amount >= target.method_6032() + target.method_6067() - 0.01f
    // The velocity is saved here and put back after the damage, so the hit does not change how the
    // target moves.
    val moving = target.method_18798()
    if (lethal) {
        // The amount 1e6f is far larger than any pool the check above allows, so the brain injury
        // always finishes the target.
        target.method_5643(brainInjury(caster), 1e6f)
    } else {
        target.method_5643(magic(caster), amount)
    }
    target.method_18799(moving)
    target.field_6007 = false
}

/**
 * Looks up VampireCombat.BRAIN_INJURY in the level's registry for the class_7924.field_42534 key
 * and builds a source with the caster as both of its entities.
 */
fun brainInjury(caster: class_1309): class_1282 =
    class_1282(caster.method_37908().method_30349().method_30530(class_7924.field_42534)
        .method_40290(VampireCombat.BRAIN_INJURY), caster, caster)

/** Hurt [target] as if by a spell with this [caster] taking the blame. */
fun hurt(caster: class_1309, target: class_1309, amount: Double, source: class_1282 = magic(caster)) {
    // Unlike painHurt, this keeps the knockback, never converts a lethal blow, and uses whatever
    // source is passed in.
    target.field_6008 = 0
    target.method_5643(source, amount.toFloat())
}

/**
 * Apply a potion effect. [amplifier] is the Minecraft level minus one (0 = level I).
 */
fun effect(target: class_1309, effect: class_1291, seconds: Double, amplifier: Int = 0, visible: Boolean = true) {
    // Seconds become ticks at 20 per second and are rounded, so 1.5 s gives 30 ticks and 0.02 s
    // gives 0.
    val ticks = (seconds * 20).roundToInt()
    spellEffect(target, effect, ticks, amplifier, visible)
}

/** Apply the effect with this exact tick duration; on players, nausea, blindness and darkness become screen overlays. */
fun spellEffect(target: class_1309, effect: class_1291, ticks: Int, amplifier: Int = 0, visible: Boolean = false) {
    when {
        // A non-player target makes the safe cast null, so this branch does nothing to it.
        effect == class_1294.field_5916 -> (target as? class_3222)?.let { SpellFx.screen(it, 3, 0x8868C0, ticks, 0.8f) }
        (effect == class_1294.field_5919 || effect == class_1294.field_38092) && target is class_3222 ->
            SpellFx.screen(target, 2, 0x000000, ticks, 1.0f)
        else -> target.method_6092(class_1293(effect, ticks, amplifier, false, visible, visible))
    }
}

/** Play a sound at a point. */
fun sound(level: class_3218, at: class_243, sound: class_3414, volume: Float = 1.0f, pitch: Float = 1.0f) {
    level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, sound, class_3419.field_15248, volume, pitch)
}

/** Burst of particles at a point. */
fun particles(level: class_3218, type: class_2394, at: class_243, count: Int, spread: Double, speed: Double = 0.0) {
    SpellFx.spark(level, type, at.field_1352, at.field_1351, at.field_1350, count, spread, spread, spread, speed)
}

/** Living entities within [r] blocks of [centre], with a predicate. */
fun around(level: class_3218, centre: class_243, r: Double, keep: (class_1309) -> Boolean): List<class_1309> =
    level.method_8390(class_1309::class.java, class_238.method_30048(centre, r * 2, r * 2, r * 2)) {
        // The query box has a side of 2r and so holds a cube. The squared-distance test then trims
        // it to a sphere: with r = 4, only entities within squared distance 16 of the centre are
        // kept.
        it.method_5805() && it.method_5707(centre) <= r * r && keep(it)
    }

/** Blocks in a box reaching [r] sideways, [up] above and [down] below a point. */
fun blocks(centre: class_2338, r: Int, up: Int = r, down: Int = r): Iterable<class_2338> =
    class_2338.method_10097(centre.method_10069(-r, -down, -r), centre.method_10069(r, up, r))

/** Enemies, vampires and werewolves other than the caster, unless charmed by the caster. */
fun hostileTo(caster: class_1309, entity: class_1309): Boolean =
    entity !== caster && (entity is class_1569 || isVampire(entity) || isWolf(entity)) && WitchMagic.charmedBy(entity) != caster.method_5667()

/** Villagers, tamed pets, iron golems and named creatures that are not enemies. */
fun cherished(entity: class_1309): Boolean =
    entity is class_3988 || (entity is class_1321 && entity.method_6181()) ||
        entity is class_1439 || (entity !is class_1569 && entity.method_16914())

/** Sling an entity straight away from a point, with a boost. */
fun push(entity: class_1309, from: class_243, strength: Double, up: Double = 0.3) {
    // The direction is horizontal only, so height differences are ignored. An entity 3 blocks east
    // and 4 north ends up pushed along (0.6, 0, -0.8) times strength.
    val d = class_243(entity.method_23317() - from.field_1352, 0.0, entity.method_23321() - from.field_1350)
    // When the entity stands within 0.01 blocks of the point, it has no usable direction and is
    // pushed along +x instead.
    val n = if (d.method_1027() < 1e-4) class_243(1.0, 0.0, 0.0) else d.method_1029()
    entity.method_18799(class_243(n.field_1352 * strength, up, n.field_1350 * strength))
    entity.field_6037 = true
}

/** The online player that SpellEffects records for the caster, if any. */
fun whoseThing(cast: Cast): class_3222? {
    // The result is null when SpellEffects has no name for the caster; otherwise the name is
    // looked up in the server's player list.
    val name = SpellEffects.whose(cast.caster) ?: return null
    return cast.level.method_8503().method_3760().method_14566(name)
}
