/*
 * Rewrites the spawn pool returned by method_29950 in two passes: VampireNpcs.withVampires works
 * on the normal pool for the world and spawn group, then WhiteOakTrees.withoutUndead filters that
 * result for the spawn position. The order means entries added in the first pass also go through
 * the white oak filter; the structure, generator and biome arguments are not used.
 */
package name.modid.mixin;

import name.modid.vampire.VampireNpcs;
import name.modid.world.WhiteOakTrees;

import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_5138;
import net.minecraft.class_5483;
import net.minecraft.class_6012;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds vampires to natural spawn lists, then lets white oak trees filter out the undead. */
@Mixin(class_1948.class)
public abstract class NaturalSpawnerMixin {
    @Inject(method = "method_29950", at = @At("RETURN"), cancellable = true)
    private static void tvd$vampires(class_3218 world,
                                     class_5138 structures,
                                     class_2794 generator,
                                     class_1311 group,
                                     class_2338 pos,
                                     @Nullable class_6880<class_1959> biome,
                                     CallbackInfoReturnable<class_6012<class_5483.class_1964>> cir) {
        // Injected at RETURN, so getReturnValue already holds the normal pool when it is handed to
        // VampireNpcs.
        class_6012<class_5483.class_1964> pool = VampireNpcs.withVampires(world, group, cir.getReturnValue());
        cir.setReturnValue(WhiteOakTrees.withoutUndead(world, pos, pool));
    }
}
