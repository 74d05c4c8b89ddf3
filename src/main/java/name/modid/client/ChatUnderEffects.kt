/*
 * Hooks the shader-effect render callback to draw the chat again after the post passes, so the
 * overlay shaders don't cover it. Each call resets drawn and returns early without a world, a
 * player or a showing overlay. Otherwise it switches to a GUI orthographic projection and a fresh
 * model view, draws the chat, then restores both and sets drawn. takeDrawn lets other code read
 * and consume that flag once.
 */
package name.modid.client

import com.mojang.blaze3d.systems.RenderSystem
import ladysnake.satin.api.event.ShaderEffectRenderCallback
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3532
import net.minecraft.class_408
import net.minecraft.class_758
import net.minecraft.class_8251
import org.joml.Matrix4f

/**
 * Redraws the chat on top of the shader effect passes while [VampireSenses],
 * [SunGlare] or [SpellScreen] is showing. [takeDrawn] reports (and clears)
 * whether the chat was redrawn this frame.
 */
@Environment(EnvType.CLIENT)
object ChatUnderEffects {

    /** Whether the chat was redrawn over the effects this frame. */
    private var drawn = false

    fun register() {
        ShaderEffectRenderCallback.EVENT.register(ShaderEffectRenderCallback { tickDelta -> render(tickDelta) })
    }

    /** Returns [drawn] and clears it. */
    @JvmStatic
    fun takeDrawn(): Boolean = drawn.also { drawn = false }

    private fun render(tickDelta: Float) {
        // Reset first so that any early return leaves the frame marked as not redrawn.
        drawn = false
        val mc = class_310.method_1551()
        mc.field_1687 ?: return
        mc.field_1724 ?: return

        // Only while an overlay is showing; not behind the chat screen,
        // nor while the GUI is hidden in game.
        if (!VampireSenses.showing && !SunGlare.showing && !SpellScreen.showing) return
        // The open chat screen already shows the chat itself, and a hidden GUI with no screen open
        // should show none.
        if (mc.field_1755 is class_408 || (mc.field_1690.field_1842 && mc.field_1755 == null)) return

        val window = mc.method_22683()
        // Copied so the world projection and sorting can be put back at the end.
        val projection = Matrix4f(RenderSystem.getProjectionMatrix())
        val sorting = RenderSystem.getVertexSorting()

        // Clear depth (256 is the depth buffer bit) and set up the GUI
        // projection and model view before drawing the chat.
        RenderSystem.clear(256, class_310.field_1703)
        class_758.method_23792()

        val guiWidth = window.method_4486()
        val guiHeight = window.method_4502()
        // Framebuffer size divided by the scale factor gives the scaled GUI size; the model view's
        // -11000 shift puts GUI depth inside the 1000..21000 range.
        RenderSystem.setProjectionMatrix(
            Matrix4f().setOrtho(
                0.0f,
                (window.method_4489() / window.method_4495()).toFloat(),
                (window.method_4506() / window.method_4495()).toFloat(),
                0.0f,
                1000.0f,
                21000.0f
            ),
            class_8251.field_43361
        )
        val modelView = RenderSystem.getModelViewStack()
        modelView.method_22903()
        modelView.method_34426()
        modelView.method_46416(0.0f, 0.0f, -11000.0f)
        RenderSystem.applyModelViewMatrix()

        val graphics = class_332(mc, mc.method_22940().method_23000())
        // Window pixels are scaled to GUI units; for example, the cursor at 960 of 1920 with a GUI
        // width of 480 gives 240.
        val mouseX = class_3532.method_15357(mc.field_1729.method_1603() * guiWidth / window.method_4480())
        val mouseY = class_3532.method_15357(mc.field_1729.method_1604() * guiHeight / window.method_4507())
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f)
        mc.field_1705.method_1743().method_1805(graphics, mc.field_1705.method_1738(), mouseX, mouseY)
        graphics.method_51452()

        // Pops the push made above, so the model view stack stays balanced for later rendering.
        modelView.method_22909()
        RenderSystem.applyModelViewMatrix()
        RenderSystem.setProjectionMatrix(projection, sorting)
        // Clears depth again so the chat's depth values don't hide anything drawn after this pass.
        RenderSystem.clear(256, class_310.field_1703)

        drawn = true
    }
}
