/*
 * Drives a Satin post-processing shader from the local player's state, keeping one fade value
 * between 0 and 1 per overlay. tick runs once per client tick and moves each value toward its
 * target. onSip and splatter start single overlays from outside. register hooks render into
 * Satin's shader callback, which uploads the values as uniforms every frame. That pass is skipped
 * when every value is below 0.01 or the shader failed to load.
 */
package name.modid.client

import ladysnake.satin.api.event.ShaderEffectRenderCallback
import ladysnake.satin.api.managed.ManagedShaderEffect
import ladysnake.satin.api.managed.ShaderEffectManager
import name.modid.TvdVampires
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

/**
 * Vampire vision: a post shader whose overlays (thirst, desiccation, trance,
 * compelling, dying, feeding, gulp and splatter) fade in and out with the
 * player's state.
 */
@Environment(EnvType.CLIENT)
object VampireSenses {

    /**
     * Becomes false once Satin reports the managed shader as errored; both render and showing
     * check it.
     */
    val working: Boolean get() = !effect.isErrored

    // True whenever any of the seeing will draw this frame.
    val showing: Boolean
        get() = working && (thirst >= 0.01f || desiccation >= 0.01f ||
            trance >= 0.01f || compelling >= 0.01f || dying >= 0.01f ||
            feeding >= 0.01f || gulp >= 0.01f || splatter >= 0.01f)

    private val effect: ManagedShaderEffect =
        ShaderEffectManager.getInstance().manage(TvdVampires.id("shaders/post/vampire_senses.json"))

    private var thirst = 0f
    private var desiccation = 0f
    private var trance = 0f
    private var compelling = 0f
    private var dying = 0f
    private var feeding = 0f
    private var gulp = 0f
    private var splatter = 0f
    /**
     * Starts far in the past, so SplatterAge reads 50 before any splatter has happened.
     */
    private var splatterAt = -1000
    private var splatterColour = 0x8E0A16
    private var splatterSeed = 0f
    /**
     * A negative value means the dying state is not held; otherwise it is the tick on which that
     * state began.
     */
    private var dyingSince = -1
    private var ticks = 0

    fun register() {
        ShaderEffectRenderCallback.EVENT.register { render(it) }
    }

    fun tick(mc: class_310) {
        // Keeps counting even when there is no player, so Clock and splatter ages keep moving.
        ticks++
        val player = ClientSpirit.self(mc)
        if (player == null) {
            // With no player, every overlay is dropped at once instead of fading out.
            clear()
            return
        }
        // Each call moves the value one step toward 1 when on and toward 0 when off, clamped at
        // both ends. At 0.04 per tick, thirst takes 25 ticks to go from 0 to full; feeding, at
        // 0.10, takes 10.
        fun approach(value: Float, on: Boolean, step: Float) =
            if (on) (value + step).coerceAtMost(1f) else (value - step).coerceAtLeast(0f)

        // The numbers are Vampirism state bits.
        thirst = approach(thirst, Vampirism.hasState(player, VampireStates.LOW_BLOOD), 0.04f)
        desiccation = approach(desiccation, Vampirism.hasState(player, VampireStates.DESICCATED), 0.03f)
        // Being gazed at by another vampire also counts as trance.
        trance = approach(
            trance,
            Vampirism.hasState(player, VampireStates.ENTRANCED) ||
                ClientVampire.gazerId >= 0,
            0.06f,
        )
        compelling = approach(compelling, CompelMenu.isOpen, 0.08f)
        // Feeding while this player is the vampire.
        feeding = approach(feeding, FeedAnimations.byVampire.containsKey(player.method_5628()), 0.10f)
        // The gulp decays on its own; onSip feeds it.
        gulp *= 0.78f
        // Multiplied by 0.78 each tick, the gulp falls from 1 below the 0.01 cutoff after about 19
        // ticks. The splatter falls linearly and reaches zero 150 ticks after a full start.
        splatter = (splatter - 1f / 150f).coerceAtLeast(0f)
        if (Vampirism.hasState(player, VampireStates.HEARTLESS)) {
            // Records the first tick the dying bit is seen. dying then rises linearly, reaching
            // 0.5 after 25 ticks and 1 after 50.
            if (dyingSince < 0) dyingSince = ticks
            dying = ((ticks - dyingSince) / 50f).coerceIn(0f, 1f)
        } else {
            dyingSince = -1
            // Leaving the state resets the start tick and fades out at 0.1 per tick, so a later
            // dying state ramps up from zero again.
            dying = (dying - 0.1f).coerceAtLeast(0f)
        }
    }

    /** A sip while feeding: sets the gulp overlay to full. */
    fun onSip() {
        gulp = 1f
    }

    // Starts a blood splatter of the given colour.
    fun splatter(colour: Int) {
        splatter = 1f
        // splatterAt feeds SplatterAge, so the shader ages each new splatter from zero.
        splatterAt = ticks
        splatterColour = colour
        // Seeded from the tick so successive splatters differ.
        splatterSeed = (ticks % 1000) * 0.731f
    }

    fun clear() {
        // Only the fade values and the dying start are reset; ticks, splatterAt, splatterColour
        // and splatterSeed keep their values.
        thirst = 0f; desiccation = 0f; trance = 0f; compelling = 0f; dying = 0f; feeding = 0f; gulp = 0f; splatter = 0f; dyingSince = -1
    }

    private fun render(tickDelta: Float) {
        // Uses the same 0.01 thresholds as showing, and checks them before working.
        if (thirst < 0.01f && desiccation < 0.01f && trance < 0.01f &&
            compelling < 0.01f && dying < 0.01f && feeding < 0.01f &&
            gulp < 0.01f && splatter < 0.01f
        ) {
            return
        }
        // Skip rendering when the shader failed to load.
        if (!working) return
        // Clock and SplatterAge are tick counts plus the partial tick, divided by 20.
        effect.setUniformValue("Clock", (ticks + tickDelta) / 20f)
        effect.setUniformValue("Thirst", thirst)
        effect.setUniformValue("Desiccation", desiccation)
        effect.setUniformValue("Trance", trance)
        effect.setUniformValue("Compelling", compelling)
        effect.setUniformValue("Dying", dying)
        effect.setUniformValue("Feeding", feeding)
        effect.setUniformValue("Gulp", gulp)
        // Splatter is carried forward within the tick by subtracting tickDelta/150. While any
        // splatter remains it stays at 0.0001 or more, so a live splatter is never uploaded as
        // zero.
        effect.setUniformValue(
            "Splatter",
            if (splatter > 0f) (splatter - tickDelta / 150f).coerceAtLeast(0.0001f) else 0f,
        )
        effect.setUniformValue("SplatterAge", (ticks - splatterAt + tickDelta) / 20f)
        // The colour int is split into red, green and blue channels from 0 to 1.
        effect.setUniformValue(
            "SplatterColour",
            (splatterColour shr 16 and 0xFF) / 255f,
            (splatterColour shr 8 and 0xFF) / 255f,
            (splatterColour and 0xFF) / 255f,
        )
        effect.setUniformValue("SplatterSeed", splatterSeed)
        effect.render(tickDelta)
    }
}
