/*
 * Adjusts player eating, attacking, dropping and sound. The food redirect gates the method_7579
 * call on vervain and VampireFood, the two method_7324 hooks add a VampireCombat punch before
 * method_6114 and shatter a broken-off main-hand item at the end, and the constructor hook links
 * the food object from method_7344 back to its player through FoodOwner, so FoodOwner is told
 * which player owns it.
 */
package name.modid.mixin;

import name.modid.item.BrokenOffItem;
import name.modid.item.ModItems;
import name.modid.vampire.FoodOwner;
import name.modid.vampire.VampireCombat;
import name.modid.vampire.VampireFood;
import name.modid.vampire.Vampirism;
import name.modid.werewolf.Werewolfism;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3414;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerMixin {

    /** Food only feeds when VampireFood allows mortal food; vampires get nothing from vervain. */
    @Redirect(method = "method_18866",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1702;method_7579(Lnet/minecraft/class_1792;Lnet/minecraft/class_1799;)V"))
    private void tvd$noMortalFood(class_1702 hunger, class_1792 item, class_1799 stack) {
        // Three outcomes: a vampire eating vervain gets nothing, any other eater gets the food
        // only when VampireFood.onMortalFood is true, and otherwise method_7579 is simply not
        // called.
        if (stack.method_31574(ModItems.VERVAIN)
            && Vampirism.isVampire((class_1657) (Object) this)) {
            // vervain gives a vampire no food
        } else if (VampireFood.onMortalFood((class_1657) (Object) this)) {
            hunger.method_7579(item, stack);
        }
    }
    /**
     * Runs just before the method_6114 call inside method_7324, so the punch happens before
     * tvd$shatterOnSwing at RETURN can break the held item.
     */
    @Inject(method = "method_7324", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_6114(Lnet/minecraft/class_1297;)V"))
    private void tvd$vampireKnockback(class_1297 target, CallbackInfo ci) {
        VampireCombat.punch((class_1657) (Object) this, target);
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void tvd$ownFood(CallbackInfo ci) {
        // Runs at the end of the constructor and marks this player as the owner of the method_7344
        // object; the cast requires that object to implement FoodOwner.
        class_1657 self = (class_1657) (Object) this;
        ((FoodOwner) self.method_7344()).tvdSetOwner(self);
    }

    /** Players in wolf form drop items without swinging their hand. */
    @Redirect(method = "method_7329(Lnet/minecraft/class_1799;ZZ)Lnet/minecraft/class_1542;",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_6104(Lnet/minecraft/class_1268;)V"))
    private void tvd$wolfDropsQuietly(class_1657 self, class_1268 hand) {
        // Only the hand swing is skipped; the rest of method_7329 still runs.
        if (!Werewolfism.inWolfForm(self)) {
            self.method_6104(hand);
        }
    }

    /** Silent players play no sounds. */
    @Inject(method = "method_5783(Lnet/minecraft/class_3414;FF)V", at = @At("HEAD"), cancellable = true)
    private void tvd$silent(class_3414 soundEvent, float volume, float pitch,
                            CallbackInfo ci) {
        // Cancelled at the head whenever method_5701 is true, so none of the sound call runs.
        if (((class_1657) (Object) this).method_5701()) {
            ci.cancel();
        }
    }

    /** A broken-off item in the main hand shatters when it hits a living target. */
    @Inject(method = "method_7324", at = @At("RETURN"))
    private void tvd$shatterOnSwing(class_1297 target,
                                    CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        class_1799 held = self.method_6047();
        BrokenOffItem broken = null;
        // Acts only where field_9236 is false, against a class_1309 target, with a BrokenOffItem
        // in the main hand; every other case returns unchanged.
        if (!self.method_37908().field_9236 && target instanceof class_1309
            && held.method_7909() instanceof BrokenOffItem b) {
            broken = b;
        } else {
            return;
        }
        broken.shatter(held, target);
        // After shatter, a stack left empty is replaced in the main hand by the field_8037
        // constant.
        if (held.method_7960()) {
            self.method_6122(class_1268.field_5808, class_1799.field_8037);
        }
    }
}
