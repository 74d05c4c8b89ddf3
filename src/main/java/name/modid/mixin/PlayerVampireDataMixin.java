/*
 * Attaches a VampireData to every player through the VampireHolder interface and keeps it in the
 * player's NBT. Saving always writes the compound under its key after the vanilla write. Loading
 * touches the data only when the key exists, so a player saved without it keeps the defaults from
 * construction. Copying on respawn is done by Vampirism's COPY_FROM handler through copyFrom.
 */
package name.modid.mixin;

import name.modid.vampire.VampireData;
import name.modid.vampire.VampireHolder;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerVampireDataMixin implements VampireHolder {
    /**
     * One instance per player, created with the entity; the field is final, so load changes it in
     * place and callers may keep the reference.
     */
    @Unique
    private final VampireData tvd$vampire = new VampireData();

    @Override
    public VampireData tvdVampireData() {
        return tvd$vampire;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$saveVampire(class_2487 nbt, CallbackInfo ci) {
        nbt.method_10566("tvd-vampires:Vampire", tvd$vampire.save());
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$loadVampire(class_2487 nbt, CallbackInfo ci) {
        if (nbt.method_10545("tvd-vampires:Vampire")) {
            tvd$vampire.load(nbt.method_10562("tvd-vampires:Vampire"));
        }
    }
}
