/*
 * Hooks class_327 in two ways. MenuFonts may answer a font set lookup by id before vanilla runs.
 * Both text draw methods also report their Matrix4f to CrispFonts at head and clear it with null
 * on return, so CrispFonts holds a matrix only while such a draw is running.
 */
package name.modid.client.mixin;

import name.modid.client.CrispFonts;
import name.modid.client.MenuFonts;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_377;
import net.minecraft.class_4597;
import net.minecraft.class_5481;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets MenuFonts replace font sets and tells CrispFonts which matrix text is being drawn with. */
@Environment(EnvType.CLIENT)
@Mixin(class_327.class)
public abstract class FontMixin {
    /** Returns the MenuFonts font set for this id when it has one. */
    @Inject(method = "method_27526", at = @At("HEAD"), cancellable = true)
    private void tvd$sharpFonts(class_2960 fontId, CallbackInfoReturnable<class_377> cir) {
        // A null result means MenuFonts has no replacement, and vanilla's own lookup proceeds.
        class_377 replacement = MenuFonts.setFor((class_327) (Object) this, fontId);
        if (replacement != null) cir.setReturnValue(replacement);
    }

    /** Records the matrix a string is drawn with until the draw returns. */
    @Inject(method = "method_1724(Ljava/lang/String;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;"
            + "Lnet/minecraft/class_327$class_6415;II)F", at = @At("HEAD"))
    private void tvd$drawingString(String text, float x, float y, int color, boolean shadow,
                                   Matrix4f matrix, class_4597 vertexConsumers,
                                   class_327.class_6415 mode, int backgroundColor, int light,
                                   CallbackInfoReturnable<Float> cir) {
        CrispFonts.drawingWith(matrix);
    }

    /** The same for formatted character sequences. */
    @Inject(method = "method_27530(Lnet/minecraft/class_5481;FFIZLorg/joml/Matrix4f;Lnet/minecraft/"
            + "class_4597;Lnet/minecraft/class_327$class_6415;II)F", at = @At("HEAD"))
    private void tvd$drawingSequence(class_5481 text, float x, float y, int color, boolean shadow,
                                     Matrix4f matrix, class_4597 vertexConsumers,
                                     class_327.class_6415 mode, int backgroundColor, int light,
                                     CallbackInfoReturnable<Float> cir) {
        CrispFonts.drawingWith(matrix);
    }

    /**
     * One handler serves both draw methods at RETURN, ending the window that the two head hooks
     * opened.
     */
    @Inject(method = {"method_1724(Ljava/lang/String;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;"
            + "Lnet/minecraft/class_327$class_6415;II)F",
            "method_27530(Lnet/minecraft/class_5481;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;"
            + "Lnet/minecraft/class_327$class_6415;II)F"}, at = @At("RETURN"))
    private void tvd$drawn(CallbackInfoReturnable<Float> cir) {
        CrispFonts.drawingWith(null);
    }
}
