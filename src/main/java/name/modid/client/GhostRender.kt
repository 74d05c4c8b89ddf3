/*
 * Builds render types for hands and entities that draw with a managed core shader, and drives that
 * shader's GhostTime uniform from a shared tick counter. tick advances the counter, and handType
 * and typeFor write the uniform just before building a ghost render type. Both return null while
 * the shader has no program.
 */
package name.modid.client

import kotlin.jvm.JvmStatic

import ladysnake.satin.api.managed.ManagedCoreShader
import ladysnake.satin.api.managed.ShaderEffectManager
import ladysnake.satin.api.managed.uniform.Uniform1f

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1309
import net.minecraft.class_1921
import net.minecraft.class_290
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_5944
import net.minecraft.class_922

@Environment(EnvType.CLIENT)
object GhostRender {
    private val shader: ManagedCoreShader = ShaderEffectManager.getInstance().manageCoreShader(TvdVampires.id("ghost"), class_290.field_1580)
    private val time: Uniform1f = shader.findUniform1f("GhostTime")

    /**
     * Advances only in tick when method_1493 is false, so the animation time holds still on those
     * calls.
     */
    private var ticks = 0

    fun register() = Unit

    fun tick(mc: class_310) {
        if (mc.method_1493()) return
        ticks++
    }

    /**
     * The program is passed as a lambda, so the render type asks for it when used rather than at
     * creation.
     */
    private fun program(): class_5944? = shader.getProgram()

    @JvmStatic
    fun handType(texture: class_2960): class_1921? {
        if (shader.getProgram() == null) return null
        // Converts to seconds at 20 ticks each: 40 ticks plus 0.5 gives 40.5 / 20 = 2.025.
        time.set((ticks + class_310.method_1551().method_1488()) / 20f)
        return TvdRenderTypes.ghost(texture) { program() }
    }

    @JvmStatic
    fun typeFor(renderer: class_922<*, *>, entity: class_1309): class_1921? {
        val kind = ClientSpirit.ghostKind(entity)
        // A null result leaves the caller to pick the render type.
        if (kind == 0 || shader.getProgram() == null) return null
        @Suppress("UNCHECKED_CAST")
        val texture = (renderer as class_922<class_1309, *>).method_3931(entity)
        // Kind 3 spirits use the pale render type instead of the ghost shader
        if (kind == 3) return PaleRender.type(texture!!)
        // Only the ghost path sets the uniform; the kind 3 path returns before this line.
        time.set((ticks + class_310.method_1551().method_1488()) / 20f)
        return TvdRenderTypes.ghost(texture) { program() }
    }
}
