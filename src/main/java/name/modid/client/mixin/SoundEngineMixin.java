/*
 * Wraps the channel setup consumer passed to method_19735 inside method_4854, so that
 * SoundMuffling acts on each sound's channel after the original setup. The sound instance is taken
 * from method_4854's own argument through @Local.
 */
package name.modid.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.function.Consumer;

import name.modid.client.SoundMuffling;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_4224;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundEngineMixin {
    @Shadow protected abstract float method_4853(class_1113 sound);

    /**
     * Appends a muffle or unmuffle step to the channel setup of each played
     * sound, depending on whether {@link SoundMuffling} muffles that sound.
     */
    @WrapOperation(
        method = "method_4854",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4235$class_4236;method_19735(Ljava/util/function/Consumer;)V")
    )
    private void tvd$muffle(
        class_4235.class_4236 handle,
        Consumer<class_4224> setup,
        Operation<Void> original,
        @Local(argsOnly = true) class_1113 sound
    ) {
        // Because andThen appends, the original setup always runs first. Exactly one of muffle or
        // unmuffle then follows, and unmuffle runs for non-muffled sounds too, so every setup ends
        // with an explicit call to one of the two.
        if (SoundMuffling.muffles(sound)) {
            float volume = method_4853(sound);
            setup = setup.andThen(source -> SoundMuffling.muffle(source, volume));
        } else {
            setup = setup.andThen(SoundMuffling::unmuffle);
        }
        // The handle is passed through untouched; only the consumer differs from what the original
        // call would have received.
        original.call(handle, setup);
    }
}
