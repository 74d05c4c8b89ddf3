/*
 * Skins and poses werewolves and turning players on the client by layering code-driven bone edits
 * over the Geckolib JSON animation each frame. The skin comes from the coat index that the owner's
 * `coatOf` lambda supplies. `setCustomAnimations` pulls the living entity from the animation state
 * and runs a fixed chain of steps. Head, eyes, build and wounds come first. The changing and
 * crouch follow for players, and all fours for a crouching wolf. Some steps assign bone values
 * outright (`look`, `scale`, eye positions), while `turn` and `shift` add to them. Because of
 * this, call order decides which step wins on a shared bone.
 */
package name.modid.client

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceIn

import name.modid.TvdVampires
import name.modid.werewolf.WerewolfEntity
import name.modid.werewolf.Werewolfism

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_3532
import net.minecraft.class_4050

import software.bernie.geckolib.constant.DataTickets
import software.bernie.geckolib.core.animatable.GeoAnimatable
import software.bernie.geckolib.core.animatable.model.CoreGeoBone
import software.bernie.geckolib.core.animation.AnimationState
import software.bernie.geckolib.model.GeoModel

/**
 * Geckolib model for werewolves and turning players. The coat is told to the model by its owner
 * through [coatOf].
 *
 * Overrides are applied after the JSON animation in [setCustomAnimations]: head look, eyes and
 * lids, build by form progress, wounds, the changing, and the crouching and all-fours postures.
 */
@Environment(EnvType.CLIENT)
class WerewolfGeoModel<T : GeoAnimatable>(private val coatOf: (T) -> Int) : GeoModel<T>() {

    /**
     * Holds the resources and helpers shared by every model instance; only the texture differs
     * between coats.
     */
    @Environment(EnvType.CLIENT)
    companion object {
        private val MODEL = TvdVampires.id("geo/entity/werewolf.geo.json")
        private val ANIMATIONS = TvdVampires.id("animations/entity/werewolf.animation.json")

        /** Coat index → skin. */
        private val TEXTURES: List<class_2960> =
            WerewolfEntity.COATS.map { TvdVampires.id("textures/entity/werewolf/$it.png") }

        /** Length of a blink in ticks. */
        private const val BLINK = 6f

        /** Eyelid tilt (radians) while glaring. */
        private const val SLANT = 0.36f

        /** Eyelid scale with the eye open. */
        private const val LID_OPEN = 0.08f

        /** Least eyelid scale while glaring. */
        private const val LID_ANGRY = 0.4f

        /** Forward lean of the chest (radians) on all fours. */
        private const val CRAWL_LEAN = 1.45f

        /**
         * Kept as a Float so all angle math stays in Float without conversions from Double.
         */
        private const val PI = 3.1415927f

        /**
         * Whether [player] is held in the crouching pose without sneaking, is alive, and has no
         * room to stand — then it goes on all fours.
         */
        @JvmStatic
        fun crawling(player: class_1657): Boolean =
            player.method_18276() && !player.method_5715() && player.method_5805() && !fitsStanding(player)

        /**
         * Takes the box that `method_18377` gives for pose `field_18076`, places it at the
         * player's position and adjusts it by a margin of 1.0e-7 before the world test; `crawling`
         * negates this, so a true result keeps the player upright.
         */
        private fun fitsStanding(player: class_1657): Boolean {
            val stand = player.method_18377(class_4050.field_18076).method_30757(player.method_19538()).method_1011(1.0e-7)
            return player.method_37908().method_8587(player, stand)
        }

        /** The skin for [coat], clamped into range. */
        fun texture(coat: Int): class_2960 = TEXTURES[coat.coerceIn(0, TEXTURES.size - 1)]

        /** Form level of [entity]; 1 when it has none. */
        fun levelOf(entity: class_1309): Int = when (entity) {
            is WerewolfEntity -> entity.wolfLevel
            is class_1657 -> ClientWerewolf.formOf(entity)?.level ?: 1
            else -> 1
        }
    }

    override fun getModelResource(animatable: T) = MODEL
    /**
     * Clamped every frame, so a coat of -1 gives the first skin and 99 the last instead of
     * throwing.
     */
    override fun getTextureResource(animatable: T) = TEXTURES[coatOf(animatable).coerceIn(0, TEXTURES.size - 1)]
    override fun getAnimationResource(animatable: T) = ANIMATIONS

    override fun setCustomAnimations(animatable: T, instanceId: Long, state: AnimationState<T>) {
        // Anything that is not a `class_1309` keeps only the JSON animation.
        val entity = state.getData(DataTickets.ENTITY) as? class_1309 ?: return
        val partial = state.partialTick
        // Tick count plus the partial tick gives a continuous clock, so blinks and breathing move
        // smoothly between ticks.
        val age = entity.field_6012 + partial

        // `look` and `build` overwrite values, while the later steps add through `turn` and
        // `shift`, so this order must be kept for the additions to land on top.
        look(state)
        eyes(entity, age, state)
        build(Werewolfism.progress(levelOf(entity)))
        wounds(entity)

        // A player can get both the changing and the crouch in one frame; their rotations on
        // shared bones such as `chest` simply sum.
        if (entity is class_1657) {
            changing(entity, partial)
            crouch(entity, state)
        } else if (entity is WerewolfEntity && !entity.isHuman && entity.method_18376() == class_4050.field_18081) {
            // a crouching wolf goes on all fours, its legs driven by how far it actually moved
            allFours(entity, state.limbSwing, (state.limbSwingAmount * 1.6f).coerceIn(0f, 1f), age)
        }
    }

    //################### Bones, overlaid on the animation ###################

    private fun bone(name: String): CoreGeoBone? = animationProcessor.getBone(name)

    /** Add rotation (radians) on top of whatever the animation already set. */
    private fun turn(name: String, x: Float = 0f, y: Float = 0f, z: Float = 0f) {
        // A missing bone is skipped silently, and repeated calls on one bone in a frame
        // accumulate.
        val bone = bone(name) ?: return
        bone.rotX += x
        bone.rotY += y
        bone.rotZ += z
        bone.resetStateChanges()
    }

    /** Add movement (1/16 blocks) on top of whatever the animation already set. */
    private fun shift(name: String, x: Float = 0f, y: Float = 0f, z: Float = 0f) {
        val bone = bone(name) ?: return
        bone.posX += x
        bone.posY += y
        bone.posZ += z
        bone.resetStateChanges()
    }

    /**
     * Unlike `turn` and `shift` this assigns, so the last call on a bone wins and nothing
     * compounds from frame to frame.
     */
    private fun scale(name: String, x: Float, y: Float = x, z: Float = x) {
        val bone = bone(name) ?: return
        bone.scaleX = x
        bone.scaleY = y
        bone.scaleZ = z
    }

    //################### Posture ###################

    /** The head follows where the entity is looking. */
    private fun look(state: AnimationState<T>) {
        val head = bone("head") ?: return
        val data = state.getData(DataTickets.ENTITY_MODEL_DATA) ?: return
        // Replaces the animation's head rotation, converting degrees to radians: a 30° yaw becomes
        // about 0.524.
        head.rotX = data.headPitch() * (PI / 180f)
        head.rotY = data.netHeadYaw() * (PI / 180f)
    }

    /**
     * Eyes that move: a blink on a cycle of the entity's own, lids drooping when hurt and shut when
     * asleep or dead. When something holds the wearer's focus the lids narrow and slant into a
     * glare and the pupils follow it; otherwise they wander with the head and a hashed glance.
     */
    private fun eyes(entity: class_1309, age: Float, state: AnimationState<T>) {
        // The entity id drives the blink rhythm. For id 1 the seed is 7932, the period is 60 +
        // 7932 mod 70 = 82 ticks, and the offset is (7932·31) mod 82 = 56, so t = (age + 56) % 82.
        val seed = entity.method_5628() * 7919 + 13
        val period = 60 + Math.floorMod(seed, 70)
        val t = (age + Math.floorMod(seed * 31, period)) % period
        // `lid` runs from 0 open to 1 shut. The second snap fires when (seed + completed cycles)
        // mod 4 is 0, so it comes in roughly one cycle of four, 9 to 15 ticks into the cycle.
        var lid = when {
            t < BLINK -> blink(t)
            // a second snap, sometimes, just after
            Math.floorMod(seed + (age / period).toInt(), 4) == 0 && t in 9f..15f -> blink(t - 9f)
            else -> 0f
        }
        // While `field_6235` is positive, the lid is held at least 0.055 per unit of it, which is
        // 0.55 at 10.
        if (entity.field_6235 > 0) lid = maxOf(lid, 0.55f * entity.field_6235 / 10f)
        // These two checks shut the lid fully, overriding any blink.
        if (entity.method_6113() || entity.method_29504()) lid = 1f

        // The focus is dropped under the same checks that shut the lid, so a closed eye never
        // glares.
        val focus = focusOf(entity)?.takeUnless { entity.method_6113() || entity.method_29504() }
        val angry = if (focus != null) 1f else 0f

        // Maps lid 0..1 onto LID_OPEN..1 and, when angry, floors the result at LID_ANGRY. Lid 0
        // while angry gives max(0.08, 0.4) = 0.4, and lid 0.5 gives 0.54.
        val openLid = maxOf(LID_OPEN + (1f - LID_OPEN) * lid, if (angry > 0f) LID_ANGRY else 0f)
        scale("right_eyelid", 1f, openLid, 1f)
        scale("left_eyelid", 1f, openLid, 1f)
        // the lids slant into a scowl; mirrored, because the eyes are
        bone("right_eyelid")?.rotZ = SLANT * angry
        bone("left_eyelid")?.rotZ = -SLANT * angry

        val ex: Float
        val ey: Float
        if (focus != null) {
            val pair = aimAt(entity, focus, state.partialTick)
            // Side angles saturate at ±0.8 rad and up angles at ±0.6. The sideways result is
            // sign-flipped, so a side of 0.4 gives ex = -0.25 and an up of 0.3 gives ey = 0.1.
            ex = -(pair.first / 0.8f).coerceIn(-1f, 1f) * 0.5f
            ey = (pair.second / 0.6f).coerceIn(-1f, 1f) * 0.2f
        } else {
            // nothing to stare at: the pupils follow the head and glance about now and then
            val data = state.getData(DataTickets.ENTITY_MODEL_DATA)
            // Head yaw is scaled by 50° and pitch by 40°, so a 50° turn moves the pupils 0.25 to
            // the side before the glance is added.
            val headX = (data?.netHeadYaw() ?: 0f) / 50f
            val headY = (data?.headPitch() ?: 0f) / 40f
            // The glance target changes only every 37 ticks. Hashing with `seed` and `seed + 1`
            // gives independent x and y values for each window.
            val minute = (age / 37f).toInt()
            ex = (headX * 0.25f + (hash(seed, minute) - 0.5f) * 0.6f).coerceIn(-0.45f, 0.45f)
            ey = (-headY * 0.15f + (hash(seed + 1, minute) - 0.5f) * 0.25f).coerceIn(-0.18f, 0.18f)
        }
        // a glaring pupil narrows
        val pupil = 1f - 0.35f * angry
        // Both pupils get the same offset, and only their width narrows when glaring.
        for (side in arrayOf("right_pupil", "left_pupil")) {
            bone(side)?.let { it.posX = ex; it.posY = ey; it.scaleX = pupil }
        }
    }

    /** What the wearer is staring at, if it is alive: the entity's own field for an NPC, the client's record for a player. */
    private fun focusOf(entity: class_1309): class_1297? {
        // -1 marks no focus for any entity that is neither kind.
        val id = when (entity) {
            is WerewolfEntity -> entity.focusId
            is class_1657 -> ClientWerewolf.focusOf(entity)
            else -> -1
        }
        if (id < 0) return null
        // The id is resolved in the wearer's own world; an entity that is gone or fails
        // `method_5805` counts as no focus.
        return entity.method_37908().method_8469(id)?.takeIf { it.method_5805() }
    }

    /**
     * The angle to [target] relative to where [entity]'s head points, `(side, up)` in radians —
     * straight ahead is zero.
     */
    private fun aimAt(entity: class_1309, target: class_1297, partial: Float): Pair<Float, Float> {
        // The direction runs from the eye position to the center of the target's box.
        val eyes = entity.method_5836(partial)
        val dx = target.method_5829().method_1005().field_1352 - eyes.field_1352
        val dy = target.method_5829().method_1005().field_1351 - eyes.field_1351
        val dz = target.method_5829().method_1005().field_1350 - eyes.field_1350
        // The head yaw is blended between `field_6259` and `field_6241` by `partial`, then turned
        // into radians.
        val yaw = class_3532.method_17821(partial, entity.field_6259, entity.field_6241) * (PI / 180f)
        // rotate the world-space direction into the head's own frame
        val forward = -dx * sin(yaw) + dz * cos(yaw)
        val side = -dx * cos(yaw) - dz * sin(yaw)
        val yawRel = atan2(side, forward).toFloat()
        // The pitch is added to the upward angle. With the head pitched 0.35 rad and the target
        // level with the eyes, the result is 0.35.
        val pitch = class_3532.method_16439(partial, entity.field_6004, entity.method_36455()) * (PI / 180f)
        val dist = sqrt(dx * dx + dz * dz)
        return yawRel to (atan2(dy, dist).toFloat() + pitch)
    }

    /** 0 at rest, 1 shut, falling off again over the rest of the blink. */
    private fun blink(t: Float): Float =
        if (t < BLINK / 3f) t / (BLINK / 3f)
        else (1f - (t - BLINK / 3f) / (BLINK * 2f / 3f)).coerceIn(0f, 1f)

    /**
     * Mixes two ints with wrapping multiplies and xor-shifts, then scales the low 16 bits into
     * 0..1. The same inputs always give the same value, so a glance stays fixed for its window.
     */
    private fun hash(a: Int, b: Int): Float {
        var h = a * 374761393 + b * 668265263
        h = (h xor (h ushr 13)) * 1274126177
        h = h xor (h ushr 16)
        return (h and 0xFFFF) / 65535f
    }

    /**
     * Each part grows linearly with `p`. At p = 0 the mane is 0.72 of full size and at p = 1 it is
     * full size; arms widen from 0.88 to 1.12 while their y scale stays 1.
     */
    private fun build(p: Float) {
        val mane = 0.72f + 0.28f * p
        scale("mane_face", mane)
        scale("mane_neck", mane)
        scale("mane_back", mane)
        val ruff = 0.6f + 0.4f * p
        scale("ruff", ruff)
        // The hackles keep their width and grow only in height and depth.
        scale("hackles", 1f, ruff, ruff)
        val arms = 0.88f + 0.24f * p
        scale("right_arm", arms, 1f, arms)
        scale("left_arm", arms, 1f, arms)
        scale("chest", 0.92f + 0.16f * p, 1f, 0.94f + 0.12f * p)
        val legs = 0.93f + 0.14f * p
        scale("right_thigh", legs, 1f, legs)
        scale("left_thigh", legs, 1f, legs)
        scale("tail", 0.85f + 0.3f * p)
    }

    /**
     * A taken head hides and the neck stump shows in its place; a heart wound shows while one is
     * recorded for the entity.
     */
    private fun wounds(entity: class_1309) {
        // Either record hides the head, and the stump is its exact inverse, so exactly one of the
        // two ever shows.
        val headless = VampireActions.hasStump(entity.method_5628()) || VampireActions.isHeadless(entity.method_5628())
        bone("head")?.let { it.isHidden = headless }
        bone("neck_stump")?.let { it.isHidden = !headless }
        bone("heart_wound")?.let { it.isHidden = VampireActions.wound(entity.method_5628()) == null }
    }

    //################### The changing ###################

    /** Bends a turning player's body by how far it has grown, and jolts it at each crack. */
    private fun changing(player: class_1657, partial: Float) {
        val form = ClientWerewolf.formOf(player) ?: return
        val growth = growth(player, partial) ?: return
        // `down` is 1 at growth 0 and 0 at full growth, so the hunched bend fades as the wolf
        // grows in.
        val down = 1f - growth

        // the back bends first: shoulders and head bow forward
        turn("chest", 0.9f * down)
        turn("neck", -0.5f * down)
        shift("body", 0f, -7f * down, -2f * down)

        // the knees give, and the arms come forward
        turn("right_thigh", -0.9f * down)
        turn("left_thigh", -0.9f * down)
        turn("right_shin", 1.1f * down)
        turn("left_shin", 1.1f * down)
        turn("right_arm", -0.5f * down, 0f, 0.3f * down)
        turn("left_arm", -0.5f * down, 0f, -0.3f * down)
        turn("right_forearm", -0.9f * down)
        turn("left_forearm", -0.9f * down)

        // the jaw hangs open
        turn("jaw", 0.5f * down)

        // the cracks, on the schedule derived from the form's seed
        val elapsed = ClientWerewolf.turnElapsed(player, partial)
        // Each crack time from the form's seed animates for 14 ticks after it is reached.
        val breaks = Werewolfism.crackTimes(form.seed, form.ticks)
        var k = 0
        for (t in breaks) {
            val since = elapsed - t
            // Cracks not yet reached or more than 14 ticks past are skipped. The jolt starts at 0
            // and, with since = 1 and k = 0, reaches exp(-1/3.5)·sin(1.7) ≈ 0.75.
            if (since < 0f || since > 14f) continue
            // a sharp jolt that dies away within a few ticks
            val amp = exp(-since / 3.5f) * sin(since * 1.7f + k)
            // where the crack lands, this once
            when (Math.floorMod((form.seed + t * 31L).toInt(), 5)) {
                // The bone comes from (seed + t·31) mod 5. It is fixed for each crack, so every
                // frame of one crack jolts the same bone.
                0 -> turn("neck", -0.8f * amp, z = 0.4f * amp)
                1 -> turn("chest", 0.35f * amp, 0.4f * amp)
                2 -> turn("right_arm", -0.9f * amp, z = 0.6f * amp)
                3 -> turn("left_arm", -0.9f * amp, z = -0.6f * amp)
                else -> turn("chest", z = 0.3f * amp)
            }
            // Counts only shown cracks, giving overlapping jolts different phases.
            k++
        }
    }

    /**
     * How much of the wolf the body has grown: 0 a man, 1 a wolf, or null when no turn is
     * showing for the player.
     */
    fun growth(player: class_1657, partial: Float): Float? {
        // Form 1 grows in over the last 45% of the turn progress, and form 3 recedes over the
        // first 55%. Form 1 at p = 0.775 gives ease(0.5) = 0.5, and form 3 at p = 0.275 also gives
        // 0.5.
        val form = ClientWerewolf.formOf(player) ?: return null
        val p = ClientWerewolf.turnProgress(player, partial)
        return when (form.form) {
            1 -> ease(((p - 0.55f) / 0.45f).coerceIn(0f, 1f))
            3 -> ease((1f - p / 0.55f).coerceIn(0f, 1f))
            else -> null
        }
    }

    /**
     * Smoothstep eases the start and end of the change, so 0.25 becomes 0.15625.
     */
    private fun ease(t: Float): Float = t * t * (3f - 2f * t)

    /**
     * A crouching player folds into the pose: hips bent, knees deep, arms falling in, bobbing with
     * the step. Without room to stand it goes on all fours instead.
     */
    private fun crouch(player: class_1657, state: AnimationState<T>) {
        if (!player.method_18276()) return
        val swing = state.limbSwing
        // A `limbSwingAmount` of 0.5 gives 0.8, and 0.7 or more saturates at 1.
        val amplitude = (state.limbSwingAmount * 1.6f).coerceIn(0f, 1f)
        val age = player.field_6012 + state.partialTick
        // The crawl path replaces the crouch entirely instead of adding to it.
        if (crawling(player)) {
            allFours(player, swing, amplitude, age)
            return
        }
        // Uses the same stride rate as the trot. `abs` makes the body rise twice per stride, by up
        // to 0.7 units, from a base 9 units lower and 1 forward.
        val step = sin(swing * 0.6662f)
        // sin(age·0.09) repeats about every 70 ticks.
        val breath = sin(age * 0.09f) * 0.04f
        shift("body", 0f, -9f + 0.7f * kotlin.math.abs(step) * amplitude, 1f)
        turn("chest", -0.5f - breath)
        turn("neck", 0.35f + breath)
        for (side in arrayOf("right", "left")) {
            turn("${side}_thigh", 1.0f)
            turn("${side}_shin", -1.4f)
            turn("${side}_foot", 0.4f)
            turn("${side}_forearm", 0.75f)
        }
        turn("right_arm", 0.8f, z = -0.12f)
        turn("left_arm", 0.8f, z = 0.12f)
        turn("tail", -0.25f)
    }

    /**
     * A four-legged gait built from the bones: a trot, or a gallop while sprinting or attacking,
     * with the body bobbing on the stride and breathing when it stands still.
     */
    private fun allFours(player: class_1309, swing: Float, amplitude: Float, age: Float) {
        // Running requires `method_5624`, or for a `WerewolfEntity`, `method_6510`.
        val run = player.method_5624() || (player is WerewolfEntity && player.method_6510())
        // While running the phase advances more slowly per unit of swing, lengthening each stride.
        val rate = if (run) 0.5f else 0.6662f
        val phase = swing * rate
        val spread = (if (run) 0.75f else 0.55f) * amplitude

        // four phases within the step: each foot's swing, fore then hind
        val rf = phase
        // In the trot, rf and lh share a phase while lf and rh sit half a cycle away, moving
        // diagonal pairs together. In the gallop the forefeet are 0.35 apart and the hind feet
        // trail them.
        val lf = if (run) phase + 0.35f else phase + PI
        val rh = if (run) phase + 2.8274333f else phase + PI
        val lh = if (run) phase + 3.2986722f else phase

        // `abs` gives two bounces per cycle, and the bounce drops to zero at rest.
        val bounce = kotlin.math.abs(sin(phase)) * amplitude
        // the spine flexes with the gallop
        val flex = if (run) sin(phase - 0.6f) * 0.12f * amplitude else 0f
        // breathing shows only while standing still
        val breath = sin(age * 0.09f) * 0.03f * (1f - amplitude)
        // Lowers the body by 4 units and moves it 4 forward, under the strongly leaned chest.
        shift("body", 0f, -4f + 0.9f * bounce, 4f)
        turn("waist", -0.1f)
        turn("chest", -1.45f - flex - breath)
        turn("neck", 1.25f + flex * 0.5f)
        val reach = (if (run) 0.55f else 0.4f) * amplitude
        for ((side, ph) in listOf("right" to rf, "left" to lf)) {
            // Only the positive half of cos folds the limb, so each joint bends for half the cycle
            // and stays straight otherwise.
            val fold = kotlin.math.max(0f, cos(ph)) * amplitude
            val sweep = reach * sin(ph)
            // The small opposite z turns splay the forelegs apart symmetrically.
            turn("${side}_arm", 1.8000001f + sweep, z = if (side == "right") 0.08f else -0.08f)
            turn("${side}_forearm", -0.4f - 0.6f * sweep + 0.4f * fold)
            turn("${side}_hand", 0.9f - 0.6f * sweep + 0.4f * fold)
        }
        for ((side, ph) in listOf("right" to rh, "left" to lh)) {
            val fold = kotlin.math.max(0f, cos(ph)) * amplitude
            // Hind thighs swing by `spread`, which is wider when running and zero at rest.
            turn("${side}_thigh", 0.4f + spread * sin(ph))
            turn("${side}_shin", -0.6f - 0.5f * fold)
            turn("${side}_foot", 0.2f)
        }
        // the tail bobs with the stride
        turn("tail", -0.35f - 0.15f * bounce)
    }
}
