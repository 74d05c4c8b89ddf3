/*
 * Makes nearby other players look, on this client only, like a random mob, vampire or werewolf,
 * which growls now and then, for as long as the local player carries a bite and the config allows
 * it. tick drives everything: it drops or updates current disguises, then on a schedule picks a
 * new target and hands it to disguise. follow copies the target's movement and pose onto its look
 * entity each tick. The disguises map, keyed by entity id, is shared with Renderer and replaces,
 * which draw a disguised player as its look entity. All deadlines count ticks of this object's own
 * counter, not world time.
 */
package name.modid.client

import name.modid.config.TvdConfig
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireNpcs
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolves
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1047
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_897
import kotlin.jvm.JvmStatic

@Environment(EnvType.CLIENT)
object VenomDisguises {
    /**
     * Holds an entry exactly while that player is drawn as its look entity; Renderer and replaces
     * read it.
     */
    private val disguises = HashMap<Int, Disguise>()
    /**
     * Advances only on unpaused ticks that have a level and player, so pausing freezes every
     * deadline.
     */
    private var ticks = 0
    /**
     * Starts at 200, so the first disguise comes no earlier than 200 counted ticks.
     */
    private var nextAt = 200

    /**
     * While this is null, replaces returns null even for disguised players.
     */
    var renderer: Renderer? = null

    fun tick(mc: class_310) {
        val player = mc.field_1724
        val level = mc.field_1687
        // Clearing here keeps ids from a left level from matching entities in the next one.
        if (player == null || level == null) {
            disguises.clear()
            return
        }
        if (mc.method_1493()) return

        ticks++

        if (ClientWerewolf.bite(player) == null || !TvdConfig.BITE_DISGUISES.value || !player.method_5805()) {
            disguises.clear()
            nextAt = ticks + 200
            return
        }

        // An explicit iterator lets expired entries be removed during the loop.
        val iterator = disguises.iterator()
        while (iterator.hasNext()) {
            val (id, d) = iterator.next()
            val other = level.method_8469(id) as? class_1657
            if (other == null || !other.method_5805() || other.method_7325() || ticks >= d.until) {
                iterator.remove()
                continue
            }
            follow(d.look, other)
            if (ticks >= d.nextGrowl) {
                // method_43048(160) gives 0 to 159, so the next growl falls 100 to 259 ticks
                // later.
                d.nextGrowl = ticks + 100 + level.field_9229.method_43048(160)
                // Squared distance against 20 * 20 limits growls to within 20 blocks without a
                // square root; pitch runs from 0.8 to 1.1.
                if (other.method_5858(player) < 20.0 * 20.0)
                    level.method_8486(other.method_23317(), other.method_23318(), other.method_23321(), d.growl, class_3419.field_15251, 0.8f, 0.8f + level.field_9229.method_43057() * 0.3f, false)
            }
        }

        if (ticks < this.nextAt) return
        val progress = ClientWerewolf.venomStrength(player, 0.0f)

        // Candidates are live, non-spectator players within 48 blocks who are not already
        // disguised.
        val others = level.method_18456().filter {
            it !== player && it.method_5805() && !it.method_7325() && it.method_5628() !in disguises && it.method_5858(player) < 48.0 * 48.0
        }
        if (others.isEmpty()) {
            // With nobody nearby, looks again after 100 ticks instead of the full delay.
            nextAt = ticks + 100
            return
        }
        val seconds = TvdConfig.BITE_DISGUISE_SECONDS.value.toDouble()
        // Delay is the disguise length plus an interpolation from 1200 at progress 0 to 300 at
        // progress 1, plus a random part below that value; with 30 seconds and progress 0 that is
        // 600 + 1200 + 0..1199 ticks.
        this.nextAt = ticks +
                (seconds * 20).toInt() +
                class_3532.method_16439(progress, 1200.0f, 300.0f).toInt() +
                level.field_9229.method_43048(class_3532.method_16439(progress, 1200.0f, 300.0f).toInt())
        disguise(mc, others[level.field_9229.method_43048(others.size)], (seconds * 20).toInt())
    }

    /**
     * The parameter ticks is the length; this.ticks is the counter, so until becomes an absolute
     * tick.
     */
    private fun disguise(mc: class_310, other: class_1657, ticks: Int) {
        val level = mc.field_1687 ?: return
        val rand = level.field_9229

        // Six equally likely looks, each paired with its own growl sound; vampire skins range 0 to
        // 11, werewolf levels 1 to 25.
        val (look, growl) = when (rand.method_43048(6)) {
            0 -> class_1299.field_6051.method_5883(level) to class_3417.field_15174
            1 -> class_1299.field_6071.method_5883(level) to class_3417.field_14680
            2 -> class_1299.field_6137.method_5883(level)?.also {
                it.method_5673(class_1304.field_6173, class_1799(class_1802.field_8102))
            } to class_3417.field_15200
            3 -> class_1299.field_6123.method_5883(level) to class_3417.field_15030
            4 -> VampireNpcs.VAMPIRE.method_5883(level)?.also {
                it.method_5841().method_12778(VampireNpc.SKIN, rand.method_43048(12))
                it.method_5841().method_12778(VampireNpc.FLAGS, 2.toByte())
            } to class_3417.field_15056
            else -> Werewolves.WEREWOLF.method_5883(level)?.also {
                it.coat = rand.method_43048(WerewolfEntity.COATS.size)
                it.wolfLevel = 1 + rand.method_43048(25)
            } to class_3417.field_14575
        }
        if (look == null) return // entity creation can fail

        look.method_5665(null)
        // follow runs before method_22862 so that call acts on the copied position.
        follow(look, other)
        look.method_22862()

        disguises[other.method_5628()] = Disguise(look, this.ticks + ticks, growl).also {
            // First growl comes 40 to 139 ticks after the disguise starts.
            it.nextGrowl = this.ticks + 40 + rand.method_43048(100)
        }
    }

    private fun follow(look: class_1309, other: class_1657) {
        // Horizontal distance the target moved since its previous position, used for the walk
        // animation.
        val moved = Math.sqrt((other.method_23317() - other.field_6014) * (other.method_23317() - other.field_6014) +
                (other.method_23321() - other.field_5969) * (other.method_23321() - other.field_5969))
                .toFloat()

        // Previous coordinates are copied as well as current ones, so drawing between them tracks
        // the target smoothly.
        look.field_6014 = other.field_6014
        look.field_6036 = other.field_6036
        look.field_5969 = other.field_5969
        look.field_6038 = other.field_6038
        look.field_5971 = other.field_5971
        look.field_5989 = other.field_5989
        look.method_5814(other.method_23317(), other.method_23318(), other.method_23321())
        look.field_5982 = other.field_5982
        look.method_36456(other.method_36454())
        look.field_6004 = other.field_6004
        look.method_36457(other.method_36455())
        look.field_6220 = other.field_6220
        look.field_6283 = other.field_6283
        look.field_6259 = other.field_6259
        look.field_6241 = other.field_6241
        // Stride strength is four times the distance moved, capped at 1; moving 0.1 gives 0.4.
        look.field_42108.method_48568(Math.min(moved * 4.0f, 1.0f), 0.4f)
        // Velocity is set to this tick's displacement of the target.
        look.method_18799(class_243(other.method_23317() - other.field_6014, other.method_23318() - other.field_6036, other.method_23321() - other.field_5969))

        look.field_6229 = other.field_6229
        look.field_6251 = other.field_6251
        look.field_6252 = other.field_6252
        look.field_6279 = other.field_6279
        look.field_6266 = other.field_6266
        look.field_6235 = other.field_6235
        look.field_6254 = other.field_6254

        look.method_24830(other.method_24828())
        // Nothing in this code ticks the look itself, so its age is advanced here.
        look.field_6012++
        if (look is WerewolfEntity) {
            // Passes true when the target's field_6252 is set or it moved more than 0.2 this tick.
            look.method_19540(other.field_6252 || moved > 0.2f)
        }
    }

    fun disguised(entity: class_1297) = entity.method_5628() in disguises


    @Environment(EnvType.CLIENT)
    private class Disguise(val look: class_1309, val until: Int, val growl: class_3414) {
        var nextGrowl = 0
    }


    @Environment(EnvType.CLIENT)
    class Renderer(context: class_5617.class_5618) : class_897<class_1297>(context) {

        init {
            // Sets field_4673 to 0.5 for this renderer.
            field_4673 = 0.5f
        }

        /**
         * method_3936 never uses this texture; it hands drawing to the look's own renderer.
         */
        override fun method_3931(entity: class_1297): class_2960 = class_1047.method_4539()

        override fun method_3936(entity: class_1297, yaw: Float, partialTick: Float, poseStack: class_4587, buffers: class_4597, light: Int) {
            (disguises[entity.method_5628()]?.look ?: return).let {
                // Draws the look with the player's pose, buffers and light, so it appears where
                // the player stands.
                class_310.method_1551().method_1561().method_3953(it).method_3936(it, yaw, partialTick, poseStack, buffers, light)
            }
        }
    }

    @JvmStatic
    fun replaces(entity: class_1297): class_897<*>? = if (entity is class_1657 && entity.method_5628() in disguises) renderer else null
}
