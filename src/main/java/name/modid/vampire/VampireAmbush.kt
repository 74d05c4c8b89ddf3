/*
 * Vampires strike back at a feared hunter. When a player whose Fear counts strikes a vampire,
 * there is an AMBUSH_CHANCE percent chance that AMBUSH_COUNT vampire NPCs rise around them and hunt
 * them down, at most once per AMBUSH_COOLDOWN minutes per player. The ambushers appear in a ring
 * NEAREST to FURTHEST blocks away, on ground a vampire can stand on, out of sight if possible.
 */
package name.modid.vampire

import java.util.UUID

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import name.modid.config.TvdConfig

import net.minecraft.class_124
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3730
import net.minecraft.class_3959

/** Vampire NPCs ambushing feared hunters. */
object VampireAmbush {
    private const val NEAREST = 10.0
    private const val FURTHEST = 20.0
    private const val TRIES = 16

    /** Player id to the server tick of their last ambush. */
    private val lastAmbush = HashMap<UUID, Int>()

    /** [attacker] struck a vampire. */
    fun struck(attacker: class_3222) {
        if (!Reputation.hasFear(attacker) || Reputation.fear(attacker) <= 0) return
        if (attacker.method_7337() || attacker.method_7325()) return
        val chance = TvdConfig.AMBUSH_CHANCE.value
        val count = TvdConfig.AMBUSH_COUNT.value
        if (chance <= 0.0 || count <= 0) return
        val now = attacker.field_13995.method_3780()
        // Minutes to ticks: 10 minutes give 12,000 ticks.
        val cooldown = TvdConfig.AMBUSH_COOLDOWN.value * 60 * 20
        val last = lastAmbush[attacker.method_5667()]
        if (last != null && now - last < cooldown) return
        val level = attacker.method_51469()
        if (level.field_9229.method_43058() * 100.0 >= chance) return
        lastAmbush[attacker.method_5667()] = now

        var spawned = 0
        repeat(count) {
            val pos = findSpot(level, attacker) ?: return@repeat
            val vampire = VampireNpcs.VAMPIRE.method_5883(level) ?: return@repeat
            vampire.method_5808(
                pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5,
                level.field_9229.method_43057() * 360f, 0f,
            )
            vampire.method_5943(level, level.method_8404(pos), class_3730.field_16467, null, null)
            if (level.method_8649(vampire)) {
                vampire.ambush(attacker)
                spawned++
            }
        }
        if (spawned > 0) {
            attacker.method_43496(
                class_2561.method_43471("message.tvd-vampires.ambushed").method_27692(class_124.field_1079)
            )
        }
    }

    // a spot in a ring around the player, on dry ground a vampire can stand on, near the player's
    // height; spots out of the player's line of sight are preferred
    private fun findSpot(level: class_3218, player: class_3222): class_2338? {
        var fallback: class_2338? = null
        for (i in 0 until TRIES) {
            val angle = level.field_9229.method_43058() * Math.PI * 2.0
            val distance = NEAREST + level.field_9229.method_43058() * (FURTHEST - NEAREST)
            val x = (player.method_23317() + cos(angle) * distance).toInt()
            val z = (player.method_23321() + sin(angle) * distance).toInt()
            if (!level.method_22340(class_2338(x, 0, z))) continue
            val y = level.method_8624(class_2902.class_2903.field_13203, x, z)
            val pos = class_2338(x, y, z)
            val floor = pos.method_10074()
            if (!level.method_8320(floor).method_26170(level, floor, VampireNpcs.VAMPIRE)) continue
            if (!level.method_8316(pos).method_15769() || !level.method_8316(floor).method_15769()) continue
            if (!level.method_18026(VampireNpcs.VAMPIRE.method_17683(x + 0.5, y.toDouble(), z + 0.5))) continue
            if (abs(y - player.method_31478()) > 8) continue
            val eye = class_243(x + 0.5, y + 1.6, z + 0.5)
            val seen = level.method_17742(
                class_3959(player.method_33571(), eye, class_3959.class_3960.field_23142, class_3959.class_242.field_1348, player),
            ).method_17783() == class_239.class_240.field_1333
            if (!seen) return pos
            fallback = fallback ?: pos
        }
        return fallback
    }
}
