/*
 * Gives every player a WitchData reachable through WitchHolder and stores it in the player's NBT
 * under its own key after the vanilla save. On load the stored compound is applied only if
 * present, otherwise the freshly constructed data stays.
 */
package name.modid.mixin;

import name.modid.witch.WitchData;
import name.modid.witch.WitchHolder;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerWitchDataMixin implements WitchHolder {
    /**
     * Final and per player, so the reference returned by tvdWitchData stays valid across saves and
     * loads.
     */
    @Unique
    private final WitchData tvd$witch = new WitchData();

    @Override
    public WitchData tvdWitchData() {
        return tvd$witch;
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void tvd$saveWitch(class_2487 nbt, CallbackInfo ci) {
        nbt.method_10566("tvd-vampires:Witch", tvd$witch.save());
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void tvd$loadWitch(class_2487 nbt, CallbackInfo ci) {
        if (nbt.method_10545("tvd-vampires:Witch")) {
            tvd$witch.load(nbt.method_10562("tvd-vampires:Witch"));
        }
    }
}
