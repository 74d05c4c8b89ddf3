/*
 * After class_4717.method_23934 returns, SpellWords.suggest receives field_21599's text
 * (method_1882) and cursor position (method_1881). A non-null result is stored as an already
 * completed future in field_21611, replacing any pending vanilla suggestions. method_23920(false)
 * is then called when field_21612 is null or field_21614 is false.
 */
package name.modid.client.mixin;

import com.mojang.brigadier.suggestion.Suggestions;

import java.util.concurrent.CompletableFuture;

import name.modid.client.SpellWords;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4717.class)
public abstract class CommandSuggestionsMixin {
    @Shadow @Final class_342 field_21599;
    @Shadow private CompletableFuture<Suggestions> field_21611;
    @Shadow private class_4717.class_464 field_21612;
    @Shadow boolean field_21614;
    @Shadow public abstract void method_23920(boolean z);

    @Inject(method = "method_23934", at = @At("RETURN"))
    private void tvd$spellWords(CallbackInfo ci) {
        Suggestions found = SpellWords.suggest(
            field_21599.method_1882(), field_21599.method_1881()
        );

        // A null result means the text gets no spell words, so the vanilla suggestions are left as
        // they were.
        if (found == null) {
            return;
        }

        // The future is already complete, so the suggestions can be read at once without waiting
        // on the vanilla request.
        field_21611 = CompletableFuture.completedFuture(found);

        if (field_21612 == null || !field_21614) {
            method_23920(false);
        }
    }
}
