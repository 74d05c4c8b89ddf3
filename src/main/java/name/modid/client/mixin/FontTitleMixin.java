/*
 * Takes over the per-character accept callback when TitleStyle returns a glyph for the style and
 * index. The character is then redrawn through the same callback with a flat style at the glyph's
 * offsets. The pen fields field_24250 and field_24251 are moved before each pass and put back
 * afterwards, so later characters advance as usual. field_24246 is scaled down for the echo passes
 * and then restored.
 */
package name.modid.client.mixin;

import name.modid.client.TitleStyle;
import name.modid.vampire.Reputation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2583;
import net.minecraft.class_382;
import net.minecraft.class_5224;
import net.minecraft.class_5251;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Draws reputation titles glyph by glyph in their own colour and offset, with a glow from tier 2
 *  and sparks from tier 3. */
@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_327$class_5232")
public abstract class FontTitleMixin {
    @Shadow float field_24250;
    @Shadow float field_24251;
    @Shadow @Mutable @Final private float field_24246;
    /**
     * When this flag is set, only the main glyph is drawn, with no glow and no sparks.
     */
    @Shadow @Final private boolean field_24241;
    @Shadow protected abstract void method_27532(class_382.class_328 rect);

    /**
     * The inner self.accept calls re-enter this handler with the flat style. They reach vanilla
     * only when glyphFor returns null for that style.
     */
    @Inject(method = "accept", at = @At("HEAD"), cancellable = true)
    private void tvd$title(int index, class_2583 style, int codePoint, CallbackInfoReturnable<Boolean> cir) {
        TitleStyle.Glyph g = TitleStyle.glyphFor(style, index);
        if (g == null) return; // not ours: vanilla draws it, untouched

        Reputation.Title title = TitleStyle.titleOf(style);
        int tier = TitleStyle.tier(title);
        float now = TitleStyle.now();

        // Draw with the default font in the glyph's colour.
        class_2583 flat = style.method_27704(class_2583.field_24359)
                .method_27703(class_5251.method_27717(g.colour));
        class_5224 self = (class_5224) (Object) this;
        // Remember where the pen started; every pass advances it.
        float startX = field_24250;
        float startY = field_24251;

        // A dim echo one pixel out in each direction, under the bright glyph.
        if (!field_24241 && tier >= 2) {
            // Tier 3 pulses between 0.1 and 1.0 following sin(now × 2.4); tier 2 uses a fixed 0.5.
            // At tier 2 a saved value of 1.0 gives the echoes 1.0 × 0.13 × 0.5 = 0.065.
            float glow = tier >= 3
                    ? 0.55f + 0.45f * (float) Math.sin(now * 2.4f) : 0.5f;
            float saved = field_24246;
            field_24246 = saved * (tier >= 3 ? 0.28f : 0.13f) * glow;
            float[][] offsets = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
            for (float[] o : offsets) {
                field_24250 = startX + g.dx + o[0];
                field_24251 = startY + g.dy + o[1];
                self.accept(index, flat, codePoint);
            }
            field_24246 = saved;
        }

        field_24250 = startX + g.dx;
        field_24251 = startY + g.dy;
        boolean done = self.accept(index, flat, codePoint);
        // Subtracting dx keeps only the glyph's own advance from the unshifted start. y returns to
        // startY whatever dy was.
        float afterX = field_24250 - g.dx;
        field_24250 = afterX; // leave the pen where vanilla expects it
        field_24251 = startY;

        // One spark on every third letter.
        if (!field_24241 && tier >= 3 && (index % 3) == 1) {
            // life runs from 0 to 1 and wraps, and each index is shifted by 0.31 so sparks do not
            // move in step. At now 1.0 and index 1, life is 0.91.
            float life = (now * 0.6f + index * 0.31f) % 1f;
            int colour = TitleStyle.sparkColour(title, index);
            // The spark sits at the glyph's horizontal middle. It either falls from 9 to 14 below
            // startY or rises from 1 to 7 above it, and fades as life grows.
            float x = startX + (afterX - startX) * 0.5f;
            float y = TitleStyle.sparksFall(title)
                    ? startY + 9 + life * 5 : startY - 1 - life * 6;
            tvd$rect(x, y, x + 1, y + 1, colour, field_24246 * (1f - life) * 0.8f);
        }
        // Setting a return value cancels vanilla's own draw of this character.
        cir.setReturnValue(done);
    }

    /**
     * Splits c as 0xRRGGBB into 0–1 channels and passes them, with alpha a and depth 0.01, to
     * method_27532.
     */
    private void tvd$rect(float x0, float y0, float x1, float y1, int c, float a) {
        method_27532(new class_382.class_328(x0, y1, x1, y0, 0.01f,
                ((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f, a));
    }
}
