/*
 * Draws the client side of a sucker punch and the daze overlay. register hooks two stages. The
 * last world-render stage saves the camera's projection and rotation, and a post-world stage draws
 * the shader effects. impact is called once per punch: it records a fading Impact, shakes the
 * camera for the attacker or victim, and spawns particles. tick ages the impacts and eases the
 * daze strength toward its target. render draws the daze first, then the shockwave for the newest
 * impact, projected onto the screen with the saved matrices.
 */
package name.modid.client

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.vampire.ModEffects
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1657
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_7833
import org.joml.Matrix4f
import org.joml.Vector4f

/**
 * Client visuals for a sucker punch: the impact shockwave shader at the struck point, particles,
 * camera shake for the attacker and victim, and the dazed overlay while the local player is dazed.
 */
@Environment(EnvType.CLIENT)
object SuckerPunchEffects {
    private val impactEffect: ManagedShaderEffect = ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/sucker_punch.json"))
    private val dazedEffect: ManagedShaderEffect = ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/dazed.json"))

    @Environment(EnvType.CLIENT)
    private class Impact(val pos: class_243, var age: Int, val strength: Float)

    private val impacts = ArrayList<Impact>()
    /**
     * Impacts live this many ticks; at most four are kept at once.
     */
    private const val LIFE = 12

    /** Camera matrices captured at the end of world rendering, used to project the impact point onto the screen. */
    private val projection = Matrix4f()
    private val view = Matrix4f()
    private var haveCamera = false

    /** Smoothed daze strength and its value on the previous tick, so partial ticks interpolate. */
    private var dazed = 0f
    private var dazedBefore = 0f
    private var ticks = 0

    fun register() {
        WorldRenderEvents.LAST.register { context ->
            val camera = context.camera()
            projection.set(context.projectionMatrix())
            // Rotation only, built from pitch and yaw + 180, with no translation; render subtracts
            // the camera position itself before projecting.
            view.identity()
                .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
                .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f))
            // Until the first world frame sets this, render draws no shockwave, because the
            // matrices are still empty.
            haveCamera = true
        }

        PostWorldRenderCallbackV2.EVENT.register { _, _, tickDelta, _ -> render(tickDelta) }
    }

    fun impact(attackerId: Int, victimId: Int) {
        val mc = class_310.method_1551()
        val world = mc.field_1687 ?: return
        // The local viewer is needed both for the distance falloff and to decide who feels the
        // shake.
        val local = ClientSpirit.self(mc) ?: return
        val victim = world.method_8469(victimId) ?: return
        val attacker = world.method_8469(attackerId)

        // Where it lands: partway up the body, nudged horizontally toward whoever struck.
        var at = victim.method_19538().method_1031(0.0, victim.method_17682() * 0.62, 0.0)
        if (attacker != null) {
            val toward = attacker.method_19538().method_1020(victim.method_19538()).method_18805(1.0, 0.0, 1.0)
            // The nudge is half the victim's width along the horizontal direction to the attacker.
            // It is skipped when the attacker is almost straight above or below, where that
            // direction has no usable length.
            if (toward.method_1027() > 0.0001) at = at.method_1019(toward.method_1029().method_1021(victim.method_17681() * 0.5))
        }

        val distance = local.method_33571().method_1022(at)
        // A player attacker not drawn as a wolf hits with a weaker effect.
        val man = attacker is class_1657 && !ClientWerewolf.drawnAsWolf(attacker)
        val strength = man.let {
            // Falls off linearly from 1 at the eye to a floor of 0.25 at 30 blocks or more.
            // Example: at 20 blocks it is 0.5, and a non-wolf player attacker cuts that to 0.175.
            val base = (1.0 - distance / 40.0).coerceIn(0.25, 1.0).toFloat()
            if (it) base * 0.35f else base
        }
        impacts.add(Impact(at, 0, strength))
        // The oldest impact is dropped first, and render only ever draws the newest.
        if (impacts.size > 4) impacts.removeAt(0)

        // The jolt is felt by the perspective it was dealt from: the punched feels it hard, the
        // puncher a soft kick back, a spectator nothing.
        val localId = local.method_5628()
        if (localId == attackerId) {
            CameraShake.start(if (man) 0.8f else 2.4f, 6)
        } else if (localId == victimId) {
            CameraShake.start(if (man) 1.4f else 4.0f, if (man) 6 else 12)
        }

        val random = world.field_9229
        for (i in 0 until 16) {
            val v = class_243(random.method_43059(), random.method_43059() * 0.6 + 0.2, random.method_43059()).method_1021(0.35)
            world.method_8406(class_2398.field_11205, at.field_1352, at.field_1351, at.field_1350, v.field_1352, v.field_1351, v.field_1350)
        }
        for (i in 0 until 6) {
            world.method_8406(class_2398.field_11203, at.field_1352, at.field_1351, at.field_1350, random.method_43059() * 0.06, random.method_43059() * 0.04, random.method_43059() * 0.06)
        }
        world.method_8406(
            class_2398.field_11227,
            at.field_1352, at.field_1351, at.field_1350,
            0.0, 0.0, 0.0,
        )
    }

    fun tick(mc: class_310) {
        ticks++
        impacts.removeIf { ++it.age > LIFE }

        dazedBefore = dazed
        val player = ClientSpirit.self(mc)
        val effect = player?.method_6112(ModEffects.DAZED)
        // Example: a method_5584 value of 30 gives 0.5. Any active daze gives at least 0.25, and
        // no effect gives 0.
        val target = effect?.let { (it.method_5584() / 60f).coerceIn(0.25f, 1f) } ?: 0f
        // Fast in, slow out.
        dazed += (target - dazed) * if (target > dazed) 0.35f else 0.06f

        if (mc.field_1687 == null) impacts.clear()
    }

    private fun render(tickDelta: Float) {
        val mc = class_310.method_1551()

        // Blends last tick's value toward this tick's value by the partial tick, so the overlay
        // changes smoothly between ticks.
        val strength = dazedBefore + (dazed - dazedBefore) * tickDelta
        if (strength > 0.01f && !dazedEffect.isErrored) {
            dazedEffect.setUniformValue("Strength", strength)
            dazedEffect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
            VampireBlur.renderKeepingDepth(dazedEffect, tickDelta)
        }

        val impact = impacts.lastOrNull() ?: return

        val from = impact
        if (!haveCamera || impactEffect.isErrored) return

        val camera = mc.field_1773.method_19418().method_19326()
        val clip = Matrix4f(projection).mul(view)
            .transform(Vector4f((from.pos.field_1352 - camera.field_1352).toFloat(), (from.pos.field_1351 - camera.field_1351).toFloat(), (from.pos.field_1350 - camera.field_1350).toFloat(), 1f))
        // A w this small means the point is behind or almost at the camera, where dividing by w
        // would throw the centre off screen.
        if (clip.w <= 0.05f) return

        // Maps clip coordinates from -1..1 to 0..1 screen space for the Centre uniform.
        val x = clip.x / clip.w * 0.5f + 0.5f
        val y = clip.y / clip.w * 0.5f + 0.5f

        val progress = ((from.age + tickDelta) / LIFE).coerceIn(0f, 1f)
        val window = mc.method_22683()
        impactEffect.setUniformValue("Centre", x, y)
        impactEffect.setUniformValue("Progress", progress)
        // w grows with depth, so the ring shrinks with distance; at a depth of 5 the scale is 0.5,
        // clamped to 0.25..1.6.
        impactEffect.setUniformValue("Scale", (2.5f / clip.w).coerceIn(0.25f, 1.6f))
        impactEffect.setUniformValue("Strength", from.strength)
        // Height is clamped to at least 1 so a zero-height window does not divide by zero.
        impactEffect.setUniformValue("Aspect", window.method_4489().toFloat() / window.method_4506().coerceAtLeast(1))
        VampireBlur.renderKeepingDepth(impactEffect, tickDelta)
    }
}
