/*
 * Creates a Satin-managed core shader when the object is first loaded and builds a render type on
 * it. register() has an empty body; calling it only runs the object's initialiser.
 */
package name.modid.client

import kotlin.jvm.JvmStatic

import ladysnake.satin.api.managed.ManagedCoreShader
import ladysnake.satin.api.managed.ShaderEffectManager

import name.modid.TvdVampires

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_290
import net.minecraft.class_2960

/**
 * Satin-managed core shader behind the pale render type.
 */
@Environment(EnvType.CLIENT)
object PaleRender {
    private val shader: ManagedCoreShader = ShaderEffectManager.getInstance().manageCoreShader(
        TvdVampires.id("pale"),
        class_290.field_1580
    )

    fun register() {}

    /** Null until the shader program is loaded. */
    @JvmStatic
    fun type(texture: class_2960): class_1921? {
        if (shader.program == null) return null
        // Passes a lambda rather than the program itself, so the program is read whenever that
        // lambda runs.
        return TvdRenderTypes.pale(texture) { shader.getProgram() }
    }
}
