/*
 * Attaches a WerewolfData to every player through the WerewolfHolder interface and keeps it in the
 * player's NBT. Saving always writes the compound under its key after the vanilla write. Loading
 * touches the data only when the key exists, so a player saved without it keeps the defaults from
 * construction.
 */
package name.modid.mixin;

import name.modid.werewolf.WerewolfData;
import name.modid.werewolf.WerewolfHolder;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerWerewolfDataMixin implements WerewolfHolder {
    /**
     * One instance per player, created with the entity; the field is final, so load changes it in
     * place and callers may keep the reference.
     */
    @Unique
    private final WerewolfData tvd$werewolf = new WerewolfData();

    @Override
    public WerewolfData tvdWerewolfData() {
        return tvd$werewolf;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$saveWerewolf(class_2487 nbt, CallbackInfo ci) {
        nbt.method_10566("tvd-vampires:Werewolf", tvd$werewolf.save());
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$loadWerewolf(class_2487 nbt, CallbackInfo ci) {
        if (nbt.method_10545("tvd-vampires:Werewolf")) {
            tvd$werewolf.load(nbt.method_10562("tvd-vampires:Werewolf"));
        }
    }
}
