/*
 * Keeps per-entity witch state in maps keyed by UUID and applies it from two damage hooks.
 * blockDamage decides whether a hit is cancelled outright, and modifyDamage scales and splits the
 * amount that still lands. Flags are looked up by small integer ids, and each carries an expiry, a
 * source and a value. Damage that modifyDamage itself deals goes through share, which sets the
 * shared sharing switch so the nested hit passes through unchanged.
 */
package name.modid.witch

import java.util.HashMap
import java.util.UUID
import kotlin.Pair
import name.modid.config.TvdConfig
import name.modid.item.PhoenixSwordItem
import name.modid.item.SilverDaggerItem
import name.modid.item.StakeItem
import name.modid.spirit.OtherSide
import name.modid.vampire.ModEffects
import name.modid.werewolf.WolfTitles
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_1676
import net.minecraft.class_1831
import net.minecraft.class_1834
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8103
import net.minecraft.class_8111
import kotlin.jvm.JvmStatic

object WitchMagic {
    /**
     * Each entity's flags are keyed by flag id. The fast exits in both hooks depend on this map
     * being empty when no entity holds a flag.
     */
    private val flags = HashMap<UUID, HashMap<Int, Flag>>()
    private val connections = ArrayList<Connection>()
    private val sleepers = HashMap<UUID, Sleep>()
    private val chambres = HashMap<UUID, Chambre>()
    private val projections = HashMap<UUID, Projection>()
    private val relinquished = HashMap<UUID, Pair<Float, Long>>()
    /**
     * This is true only inside share. While it is set, modifyDamage returns the amount untouched,
     * so a hit it deals on someone else is not scaled or redirected again.
     */
    private var sharing = false

    /**
     * The value field is read only by flag 16, where it sets the size of the hit sent back, with a
     * floor of 1.
     */
    class Flag(val entity: class_1309, val until: Long, val by: class_1309?, val value: Double)
    private class Connection(val witch: class_1309, val immortal: class_1309, val until: Long)
    /**
     * Only a deep sleep whose until is still later than at(entity) blocks damage; a shallow sleep
     * never does.
     */
    private class Sleep(val entity: class_1309, val until: Long, val deep: Boolean)

    /** True while [entity] carries the dispel flag. */
    @JvmStatic
    fun ringDispelled(entity: class_1309): Boolean = flagged(entity, 19)

    /** True while [entity] carries the oak-proof flag. */
    @JvmStatic
    fun oakProof(entity: class_1309): Boolean = flagged(entity, 20)

    /**
     * Forces the wolf state: false under flag 13 or 14, true under flag 15, the opposite of
     * [fullMoon] under flag 12. Null leaves it alone.
     */
    @JvmStatic
    fun wolfOverride(entity: class_1309, fullMoon: Boolean): Boolean? = when {
        /**
         * The order gives precedence. Flags 13 or 14 beat 15, and 15 beats 12, so an entity
         * holding both 12 and 15 is forced true whatever the moon.
         */
        flagged(entity, 13) || flagged(entity, 14) -> false
        flagged(entity, 15) -> true
        flagged(entity, 12) -> !fullMoon
        else -> null
    }

    @JvmStatic
    fun paced(entity: class_1309): Boolean = flagged(entity, 11)

    /**
     * Returns true to cancel the hit. The checks that read no tracked state run before the
     * empty-maps exit, so they still apply when nothing is tracked.
     */
    @JvmStatic
    fun blockDamage(entity: class_1309, source: class_1282): Boolean {
        // A source tagged class_8103.field_42242 is never cancelled, whatever the later checks
        // would say.
        if (entity.method_37908().field_9236 || source.method_48789(class_8103.field_42242)) return false
        if (entity is class_1657 && OtherSide.crossingNow(entity)) return true

        if (WitchRites.dodges(entity, source.method_5529())) return true

        // Nothing is tracked, so nothing below can block.
        if (flags.isEmpty() && sleepers.isEmpty() && chambres.isEmpty()
            && projections.isEmpty() && relinquished.isEmpty()) return false

        // While the entity projects or sits in a chambre, every hit that reaches this point is
        // cancelled.
        if (entity.method_5667() in projections || entity.method_5667() in chambres) return true

        val deep = sleepers[entity.method_5667()]?.let { it.deep && it.until > at(entity) } == true
        if (deep) return true

        val attacker = source.method_5529()
        // An attacker that holds flag 7 or is projecting cannot harm anyone.
        if (attacker is class_1309 && (flagged(attacker, 7) || attacker.method_5667() in projections)) return true

        if (untouchable(entity) && (source.method_49708(class_8111.field_42349) || source.method_49708(class_8111.field_42329))) return true

        // Flag 1 sends projectiles back, now owned by the target.
        if (source.method_48789(class_8103.field_42247) && flagged(entity, 1)) {
            (source.method_5526() as? class_1676)?.let {
                // The velocity is reversed and scaled by 0.6, so a projectile moving at 2.0 flies
                // back at 1.2.
                it.method_18799(it.method_18798().method_1021(-0.6))
                it.method_7432(entity)
                it.field_6037 = true
            }
            // The hit is cancelled even when the direct source is not a class_1676 and nothing
            // gets turned back.
            return true
        }

        // Flag 0 absorbs projectile damage and the other listed kinds.
        if (flagged(entity, 0) && (source.method_48789(class_8103.field_42247)
                || source.method_48789(class_8103.field_42249) || source.method_48789(class_8103.field_42246)
                || source.method_48789(class_8103.field_42253))) {
            (entity.method_37908() as class_3218).method_14199(class_2398.field_11208, entity.method_23317(), entity.method_23323(0.6), entity.method_23321(), 6, 0.4, 0.4, 0.4, 0.1)
            return true
        }

        return false
    }

    /** Scales and redirects incoming damage according to flags and effects. */
    @JvmStatic
    fun modifyDamage(entity: class_1309, source: class_1282, amount: Float): Float {
        // Skipping while sharing keeps damage dealt from inside share out of this method.
        if (entity.method_37908().field_9236 || amount <= 0f || sharing) return amount
        val attacker = source.method_5529() as? class_1309
        // A hit counts as melee only when the direct source is the attacker itself. A projectile's
        // direct source is the projectile, so arrow hits are not melee.
        val melee = attacker != null && source.method_5526() === attacker

        var out = if (melee && attacker != null) {
            WitchRites.weapon(attacker, entity, amount)
        } else amount
        out *= HollowDead.harmFactor(source.method_5529())

        if (source.method_49708(class_8111.field_42345)) out = WitchHollow.quakeFall(entity, out)

        // Spells wound a HOLLOW_BORN bearer less.
        if (spellHarm(source) && entity is class_1657 && Witchcraft.data(entity).witch
            && Witchcraft.trait(entity).has(WitchTrait.HOLLOW_BORN)) {
            // With the config set to 40, the amount is multiplied by 0.6.
            out *= (1.0 - TvdConfig.HOLLOW_SPELL_RESIST.value.toDouble() / 100.0).toFloat()
        }

        if (melee && attacker != null) {
            if (attacker.method_6047().method_7909() is SilverDaggerItem && isWolf(entity)) {
                out *= 1f + TvdConfig.SILVER_DAGGER_WEREWOLF.value.toFloat() / 100f
            }
            if (attacker.method_6047().method_7909() is PhoenixSwordItem && WitchDark.scarred(entity)) out *= 1.5f
            out *= WolfTitles.damageFactor(attacker, entity)
        }

        // Vampire strikes on a witch are resisted in proportion to her level.
        if (attacker != null && isVampire(attacker) && Witchcraft.isWitch(entity)) {
            val level = (entity as? class_1657)?.let { Witchcraft.data(it).level }
                ?: (entity as? WitchNpc)?.witchLevel ?: 1
            // The resistance is the config percent times the level, capped at 0.9. With 15 and
            // level 4 it is 0.6, so the hit keeps 40 percent. At level 7 it would be 1.05, capped
            // to 0.9, so the hit keeps 10 percent. A witch that is neither a player nor a WitchNpc
            // counts as level 1.
            out *= (1.0 - (TvdConfig.WITCH_VAMPIRE_RESIST.value.toDouble() / 100.0 * level).coerceIn(0.0, 0.9)).toFloat()
            if (melee && TvdConfig.WITCH_REPELS_VAMPIRES.value
                && (source.method_49708(class_8111.field_42320) || source.method_49708(class_8111.field_42360))) repel(entity, attacker)
        }

        // Every later step needs a flag or a connection, so with both empty the amount is final
        // here.
        if (flags.isEmpty() && connections.isEmpty()) return out

        // Flag 18 triples wooden hits; a stake also stuns.
        if (flagged(entity, 18) && wooden(source, attacker)) {
            out *= 3f
            attacker?.method_6047()?.takeIf { StakeItem.isStake(it) }?.let {
                entity.method_6092(class_1293(ModEffects.STUNNED, 40, 0, false, false, false))
            }
        }

        if (attacker != null && melee) {
            if (flagged(entity, 2)) attacker.method_5639(4)

            // Flag 16 on the attacker hurts it by the flag's value and stuns it.
            flagOf(attacker, 16)?.let { gale ->
                val back = gale.value.toFloat().coerceAtLeast(1f)
                // The returned hit is at least 1; a value of 0.3 still deals 1. It runs in share
                // so that this method does not process it again.
                share { attacker.method_5643(attacker.method_48923().method_48809(), back) }
                attacker.method_6092(class_1293(ModEffects.STUNNED, 20, 0, false, false, false))
                (attacker.method_37908() as class_3218).method_14199(class_2398.field_29644, attacker.method_23317(), attacker.method_23323(0.6), attacker.method_23321(), 12, 0.3, 0.4, 0.3, 0.2)
            }

            // Flag 3 on the attacker is spent to blind the target.
            if (unflag(attacker, 3)) {
                entity.method_6092(class_1293(class_1294.field_5899, 200, 1, false, false, false))
                (entity.method_37908() as class_3218).method_14199(class_2398.field_11246, entity.method_23317(), entity.method_23323(0.6), entity.method_23321(), 8, 0.2, 0.2, 0.2, 0.05)
            }
        }

        // A linked immortal takes half of what the witch takes.
        connections.firstOrNull { it.witch === entity && it.immortal.method_5805() && it.immortal.method_37908() === entity.method_37908() && it.until > at(entity) }
            ?.let { link ->
                val pass = out / 2f
                // Only the first link that matches is used: its immortal must be alive, in the
                // same world, and not yet expired. A hit of 10 puts 5 on the immortal.
                share {
                    link.immortal.field_6008 = 0
                    link.immortal.method_5643(if (attacker != null) link.immortal.method_48923().method_48815(attacker, attacker)
                    else link.immortal.method_48923().method_48831(), pass)
                }
                // The witch keeps the other half, so in that example she also takes 5.
                out -= pass
            }

        return out
    }

    /**
     * The push runs horizontally from the witch toward the vampire, normalized and scaled by the
     * config strength, with a fixed upward 0.35. A vampire 3 east and 4 south with strength 2 gets
     * (1.2, 0.35, 1.6). When the two are within 0.01 horizontally, the witch's method_5720 is
     * flattened and used as the direction instead.
     */
    private fun repel(witch: class_1309, vampire: class_1309) {
        val push = vampire.method_19538().method_1020(witch.method_19538()).let { class_243(it.field_1352, 0.0, it.field_1350) }
            .let { if (it.method_1027() < 1e-4) witch.method_5720().method_18805(1.0, 0.0, 1.0) else it.method_1029() }
            .method_1021(TvdConfig.WITCH_REPEL_STRENGTH.value.toDouble())
        vampire.method_18799(class_243(push.field_1352, 0.35, push.field_1350))
        vampire.field_6037 = true
        SpellFx.hazeOn(witch, 9, 0xB070FF, 1.6f, 12)
        witch.method_37908().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(), class_3417.field_14550, class_3419.field_15248, 0.5f, 1.6f)
    }

    /** Runs damage dealt from here without modifyDamage acting on it again. */
    private inline fun share(run: () -> Unit) {
        sharing = true
        // The finally block clears sharing even if the hit throws, so later calls are not left
        // bypassed.
        try { run() } finally { sharing = false }
    }

    /**
     * A class_1665 direct source always counts as wooden, even with no attacker. Otherwise it
     * counts only for a melee hit with a stake, or with a class_1831 whose method_8022 is
     * class_1834.field_8922.
     */
    private fun wooden(source: class_1282, attacker: class_1309?): Boolean {
        if (source.method_5526() is class_1665) return true
        val held = attacker?.method_6047() ?: return false
        if (source.method_5526() !== attacker) return false
        return StakeItem.isStake(held) || (held.method_7909() as? class_1831)?.method_8022() == class_1834.field_8922
    }
}
