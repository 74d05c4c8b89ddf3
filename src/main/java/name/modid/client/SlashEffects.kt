/*
 * Turns claw-slash events into screen-space shader marks, particles and camera shake. `slash`
 * either starts, replaces or cancels a wolf's multi-blow storm, or lays two crossed rakes at once.
 * `tick` ages rakes, fires due storm blows from world time and decays the wound flash. `register`
 * hooks one event that stores the camera's projection and rotation, and another that calls
 * `render`. `render` projects up to four newest rakes onto the screen as `Rake0..3`/`Shape0..3`
 * uniforms.
 */
package name.modid.client

import kotlin.math.PI

import ladysnake.satin.api.event.PostWorldRenderCallbackV2
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1297
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_310
import net.minecraft.class_7833

import org.joml.Matrix4f
import org.joml.Vector4f

@Environment(EnvType.CLIENT)
object SlashEffects {

    private val effect: ManagedShaderEffect = ShaderEffectManager.getInstance()
        .manage(TvdVampires.id("shaders/post/claw_slash.json"))

    /**
     * `age` counts ticks since creation. `big` multiplies the on-screen size, with 1.25 for
     * instant slashes and 1 for storm blows.
     */
    private class Rake(val victimId: Int, val angle: Float, val curve: Float, var age: Int, val big: Float)

    /**
     * `start` is the world time at creation and `ticks` the storm's length. `next` is the 1-based
     * number of the next blow to fire.
     */
    private class Storm(val wolfId: Int, val victimId: Int, val start: Long, val ticks: Int, var next: Int)

    /**
     * Capped at four by `rake`, one per shader slot, with the oldest at index 0.
     */
    private val rakes = ArrayList<Rake>()
    private val storms = ArrayList<Storm>()
    private const val LIFE = 16
    private const val BLOWS = 8

    private val projection = Matrix4f()
    private val view = Matrix4f()
    /**
     * Stays false until the first world render, and `render` does nothing before then.
     */
    private var haveCamera = false

    /**
     * Set to 1 when the local player is hit and lowered 0.08 per tick. `woundBefore` holds the
     * previous tick's value for interpolation.
     */
    private var wound = 0f
    private var woundBefore = 0f

    fun register() {
        // keep the camera's projection and view so victims can be projected to the screen
        WorldRenderEvents.LAST.register(WorldRenderEvents.Last { context ->
            val camera = context.camera()
            projection.set(context.projectionMatrix())
            // The view holds rotation only, so `render` has to subtract the camera position itself
            // before transforming.
            view.identity()
                .rotate(class_7833.field_40714.rotationDegrees(camera.method_19329()))
                .rotate(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f))
            haveCamera = true
        })
        PostWorldRenderCallbackV2.EVENT.register(PostWorldRenderCallbackV2 { _, _, tickDelta, _ ->
            render(tickDelta)
        })
    }

    /**
     * Kind 0 is a storm, and `ticks` <= 0 merely cancels that wolf's storm. Any other kind is an
     * instant crossed double rake that lands as a crit.
     */
    fun slash(wolfId: Int, victimId: Int, kind: Int, ticks: Int) {
        val level = class_310.method_1551().field_1687 ?: return
        if (kind == 0) {
            // a new storm from the same wolf replaces its old one
            storms.removeIf { it.wolfId == wolfId }
            // Setting next=1 makes the first blow wait one gap after start.
            if (ticks > 0) storms.add(Storm(wolfId, victimId, level.method_8510(), ticks, 1))
            return
        }
        val random = level.field_9229
        // The first angle falls in 0.75–0.95 rad and the second mirrors it as π minus that range.
        // The curves are opposite, so the marks cross.
        rake(victimId, 0.75f + random.method_43057() * 0.2f, 0.25f, 1.25f)
        rake(victimId, (PI - 0.75 - random.method_43057() * 0.2).toFloat(), -0.25f, 1.25f)
        landed(wolfId, victimId, crit = true)
    }

    private fun rake(victimId: Int, angle: Float, curve: Float, big: Float) {
        rakes.add(Rake(victimId, angle, curve, 0, big))
        // Adding a fifth rake drops the oldest one.
        if (rakes.size > 4) rakes.removeAt(0)
    }

    private fun landed(wolfId: Int, victimId: Int, crit: Boolean) {
        val mc = class_310.method_1551()
        val level = mc.field_1687 ?: return
        val victim = level.method_8469(victimId) ?: return
        val at = chest(victim)
        level.method_8406(class_2398.field_11227, at.field_1352, at.field_1351, at.field_1350, 0.0, 0.0, 0.0)
        val random = level.field_9229
        // Crits spawn 10 particles and normal blows spawn 4.
        for (i in 0 until if (crit) 10 else 4) {
            level.method_8406(
                class_2398.field_11205, at.field_1352, at.field_1351, at.field_1350,
                random.method_43059() * 0.3, random.method_43059() * 0.2 + 0.1, random.method_43059() * 0.3,
            )
        }

        val local = ClientSpirit.self(mc)
        // The wolf test comes first, so if the local entity somehow matched both, only the wolf
        // shake applies.
        when {
            local?.method_5628() == wolfId -> CameraShake.start(if (crit) 2.2f else 1.0f, 4)
            local?.method_5628() == victimId -> {
                CameraShake.start(if (crit) 3.2f else 1.8f, 5)
                // feeds the shader's "Wound" uniform
                wound = 1f
            }
        }
    }

    private fun chest(entity: class_1297): class_243 {
        // Returns a point 60% of the entity's height above its position.
        return entity.method_19538().method_1031(0.0, entity.method_17682() * 0.6, 0.0)
    }

    fun tick(mc: class_310) {
        val level = mc.field_1687
        // With no level, all rakes and storms are discarded.
        if (level == null) {
            rakes.clear()
            storms.clear()
            return
        }

        val it = rakes.iterator()
        while (it.hasNext()) {
            val rake = it.next()
            rake.age++
            if (rake.age > LIFE) it.remove()
        }

        val now = level.method_8510()
        val random = level.field_9229
        storms.removeIf { storm ->
            val gap = (storm.ticks / BLOWS).coerceAtLeast(1)
            // A `while` rather than an `if`, so several overdue blows all fire in one tick if
            // world time jumped.
            while (storm.next <= BLOWS && now - storm.start >= storm.next.toLong() * gap) {
                // odd blows rake from the right, even ones from the left
                val right = storm.next % 2 == 1
                val tilt = 0.55f + random.method_43057() * 0.45f
                rake(
                    storm.victimId,
                    if (right) tilt else PI.toFloat() - tilt,
                    if (right) 0.3f else -0.3f,
                    1f,
                )
                // Only the eighth blow lands as a crit.
                landed(storm.wolfId, storm.victimId, crit = storm.next == BLOWS)
                storm.next++
            }
            // done after the last blow or once the victim is gone
            storm.next > BLOWS || level.method_8469(storm.victimId) == null
        }

        woundBefore = wound
        // A full flash fades to zero in 13 ticks.
        wound = (wound - 0.08f).coerceAtLeast(0f)
    }

    private fun render(tickDelta: Float) {
        val mc = class_310.method_1551()
        if (rakes.isEmpty() || !haveCamera || effect.isErrored) return
        val level = mc.field_1687 ?: return
        val local = ClientSpirit.self(mc)
        val camera = mc.field_1773.method_19418().method_19326()
        val window = mc.method_22683()
        // The clamp keeps a zero window height from dividing by zero.
        val aspect = window.method_4489().toFloat() / window.method_4506().coerceAtLeast(1)

        var any = false
        // Every slot is written each frame, and an unused or victimless slot gets Shape (1,0,0,0).
        for (i in 0 until 4) {
            // newest rake goes into slot 0
            val rake = rakes.getOrNull(rakes.size - 1 - i)
            val victim = rake?.let { level.method_8469(it.victimId) }
            if (rake == null || victim == null) {
                effect.setUniformValue("Shape$i", 1f, 0f, 0f, 0f)
                continue
            }
            // `life` runs from 0 to 1 over the rake's 16 ticks and holds at 1 after that.
            val life = ((rake.age + tickDelta) / LIFE).coerceIn(0f, 1f)

            // the local victim in first person gets the rake across the screen center
            val own = victim === local && mc.field_1690.method_31044().method_31034()
            if (own) {
                effect.setUniformValue("Rake$i", 0.5f, 0.5f, rake.angle, life)
                effect.setUniformValue("Shape$i", 2.2f * rake.big, rake.curve, 1f, 1f)
                any = true
                continue
            }

            val at = victim.method_30950(tickDelta).method_1031(0.0, victim.method_17682() * 0.6, 0.0)
            // Multiplies the camera-relative chest position by projection and view to get clip
            // space.
            val clip = Matrix4f(projection).mul(view).transform(
                Vector4f(
                    (at.field_1352 - camera.field_1352).toFloat(), (at.field_1351 - camera.field_1351).toFloat(),
                    (at.field_1350 - camera.field_1350).toFloat(), 1f,
                ),
            )
            // A w of 0.05 or less means the point is behind or nearly at the camera, where the
            // divide would blow up.
            if (clip.w <= 0.05f) {
                // behind the camera: leave this slot empty
                effect.setUniformValue("Shape$i", 1f, 0f, 0f, 0f)
                continue
            }
            // Maps normalized device coordinates from −1..1 to 0..1 screen coordinates.
            val x = clip.x / clip.w * 0.5f + 0.5f
            val y = clip.y / clip.w * 0.5f + 0.5f
            // scaled to the victim's height on screen
            val size = (2.4f / clip.w * victim.method_17682().coerceAtLeast(0.6f) / 1.8f)
                .coerceIn(0.15f, 1.6f) * rake.big
            // At 24 blocks from the local eyes the strength is 0.5, and from 33.6 blocks on it
            // bottoms out at 0.3. With no local entity the distance counts as 0, giving full
            // strength.
            val strength = (1.0 - ((local?.method_33571()?.method_1022(at) ?: 0.0) / 48.0)).coerceIn(0.3, 1.0).toFloat()

            effect.setUniformValue("Rake$i", x, y, rake.angle, life)
            effect.setUniformValue("Shape$i", size, rake.curve, strength, 1f)
            any = true
        }
        // If no slot was filled, the wound and aspect uniforms are left unset and no pass is
        // drawn.
        if (!any) return

        // Interpolates between the last two ticks' wound values using `tickDelta`.
        effect.setUniformValue("Wound", woundBefore + (wound - woundBefore) * tickDelta)
        effect.setUniformValue("Aspect", aspect)
        VampireBlur.renderKeepingDepth(effect, tickDelta)
    }
}
