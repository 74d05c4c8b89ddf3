/*
 * Injected at the head of the static method_13462, so Psychics.overheard receives the command
 * source, every target player and the text from method_46291 before the command does its own work;
 * the message is neither changed nor blocked.
 */
package name.modid.mixin;

import java.util.Collection;

import name.modid.witch.Psychics;

import net.minecraft.class_2168;
import net.minecraft.class_3082;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Passes each private message to Psychics before it is sent. */
@Mixin(class_3082.class)
public abstract class MsgCommandMixin {
    @Inject(method = "method_13462", at = @At("HEAD"))
    private static void tvd$overheard(class_2168 source,
                                      Collection<class_3222> targets,
                                      class_7471 message,
                                      CallbackInfo ci) {
        Psychics.overheard(source, targets, message.method_46291());
    }
}
