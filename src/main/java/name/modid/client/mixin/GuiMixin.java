/*
 * Hooks the HUD class so mod code can replace or add to what vanilla draws. Action-bar messages
 * that VampireActionBar claims are sent to it instead of vanilla. BloodHud gets first refusal on
 * each blit in method_1760 and adds a row after it. Hearts are faded, replaced or tinted, and the
 * chat call is dropped when ChatUnderEffects reports it already drew. The two heart injections
 * share RenderSystem shader-colour state: the HEAD one may set a tint, and the TAIL one resets it
 * to opaque white.
 */
package name.modid.client.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import name.modid.client.BloodHud;
import name.modid.client.ChatUnderEffects;
import name.modid.client.ClientSpirit;
import name.modid.client.VampireActionBar;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** In-game HUD touch points. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class GuiMixin {

    /**
     * Passed unchanged to BloodHud.drawExtraBlood at the tail of method_1760.
     */
    @Shadow private int field_2042;
    /**
     * Reset to 0 whenever VampireActionBar claims a message; otherwise left to vanilla.
     */
    @Shadow private int field_2041;

    /** Vampire messages sent to the action bar are shown by VampireActionBar instead. */
    @Inject(method = "method_1758", at = @At("HEAD"), cancellable = true)
    private void tvd$vampireActionBar(class_2561 message, boolean animate, CallbackInfo ci) {
        // Runs at HEAD, so a claimed message never reaches vanilla: after show, cancelling skips
        // the whole vanilla body of method_1758.
        if (VampireActionBar.claims(message)) {
            VampireActionBar.show(message);
            field_2041 = 0;
            ci.cancel();
        } else {
            // Vanilla messages wipe whatever the bar was showing.
            VampireActionBar.clear();
        }
    }

    /** Lets BloodHud draw the cells itself; anything it declines is drawn as vanilla would. */
    @Redirect(method = "method_1760", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25302(Lnet/minecraft/class_2960;IIIIII)V"))
    private void tvd$drawBloodDroplets(class_332 guiGraphics, class_2960 texture, int x, int y,
                                       int u, int v, int w, int h) {
        // This redirect replaces every matching method_25302 call inside method_1760, so BloodHud
        // sees each cell. When tryDraw returns false, the original call is replayed with the same
        // texture and coordinates, leaving vanilla output unchanged.
        if (!BloodHud.tryDraw(guiGraphics, x, y, u, v, w, h)) {
            guiGraphics.method_25302(texture, x, y, u, v, w, h);
        }
    }

    /** The extra blood row, drawn after the vanilla health bar. */
    @Inject(method = "method_1760", at = @At("TAIL"))
    private void tvd$extraBloodRow(class_332 guiGraphics, CallbackInfo ci) {
        // Injected at TAIL, so the extra row is drawn after everything method_1760 drew.
        BloodHud.drawExtraBlood(guiGraphics, field_2042);
    }

    /** Dark hearts. The heart type comes in as a plain Enum through @Coerce. */
    @Inject(method = "method_37299", at = @At("HEAD"), cancellable = true)
    private void tvd$darkHeartsStart(class_332 guiGraphics, @Coerce Enum<?> type,
                                     int x, int y, int v, boolean blink, boolean half, CallbackInfo ci) {
        // A dead spirit sees faded outlines instead of hearts
        if (ClientSpirit.dead()) {
            // Blend is enabled so the alpha below takes effect. For example, a container heart
            // (ordinal 0) gets alpha 0.45 and u 16, a half heart of any other type gets 0.7 and u
            // 187, and a full one gets 0.7 and u 178.
            RenderSystem.enableBlend();
            boolean container = type.ordinal() == 0; // HeartType.CONTAINER
            RenderSystem.setShaderColor(1f, 1f, 1f, container ? 0.45f : 0.7f);
            int u = container ? 16 : half ? 187 : 178;
            guiGraphics.method_25302(new class_2960("textures/gui/icons.png"), x, y, u, v, 9, 9);
            // Colour and blend are restored here because cancelling at HEAD returns before the
            // TAIL injection, so tvd$darkHeartsEnd never runs for this heart.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
            ci.cancel();
            return;
        }

        // Hearts BloodHud draws itself replace the vanilla one.
        if (BloodHud.drawOriginalHeart(guiGraphics, type.ordinal(), x, y, blink, half)) {
            // BloodHud drew this heart itself, so the vanilla blit is skipped; no tint was set
            // yet, so there is nothing to reset.
            ci.cancel();
            return;
        }

        // The tint set here stays active through vanilla's own blit and is cleared by
        // tvd$darkHeartsEnd. The RGB channels are scaled by 0.62, 0.38 and 0.42, and alpha stays
        // 1.
        if (type.ordinal() != 0 && BloodHud.darkenHearts()) {
            // Everything but the container (HeartType.CONTAINER) is tinted dark.
            RenderSystem.setShaderColor(0.62f, 0.38f, 0.42f, 1f);
        }
    }

    /**
     * Runs only when the HEAD injection did not cancel; the unconditional reset is harmless when
     * no tint was applied.
     */
    @Inject(method = "method_37299", at = @At("TAIL"))
    private void tvd$darkHeartsEnd(class_332 guiGraphics, @Coerce Enum<?> type,
                                   int x, int y, int v, boolean blink, boolean half, CallbackInfo ci) {
        // Whether or not the dim was applied, leave the state vanilla expects
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Skips the vanilla chat render when ChatUnderEffects has already drawn it. */
    @Redirect(method = "method_1753", at = @At(value = "INVOKE",
              target = "Lnet/minecraft/class_338;method_1805(Lnet/minecraft/class_332;III)V"))
    private void tvd$chatUnderEffects(class_338 chat, class_332 guiGraphics,
                                      int tickCount, int mouseX, int mouseY) {
        // When takeDrawn returns true, the vanilla chat call is dropped for this frame, so chat is
        // not drawn twice. Otherwise the original call runs with the same arguments.
        if (!ChatUnderEffects.takeDrawn()) {
            chat.method_1805(guiGraphics, tickCount, mouseX, mouseY);
        }
    }
}
