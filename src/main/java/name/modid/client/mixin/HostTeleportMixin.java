/*
 * After vanilla handles a class_2777 packet in method_11086, checks whether the packet's entity is
 * one ClientSpirit drives locally. If so, and the target is far away, the entity is placed
 * directly at the target with its current rotations and its velocity set to class_243.field_1353.
 */
package name.modid.client.mixin;

import name.modid.client.ClientSpirit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2777;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Moves a locally driven host straight to the target of a far teleport. */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class HostTeleportMixin {

    @Inject(method = "method_11086", at = @At("TAIL"))
    private void tvd$hostTakenAway(class_2777 packet, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // With no client world there is nothing to look up.
        if (mc.field_1687 == null) return;
        class_1297 entity = mc.field_1687.method_8469(packet.method_11916());
        // Unknown ids and entities that are not locally driven are left as vanilla handled them.
        if (entity == null || !ClientSpirit.drivesLocally(entity)) return;

        // The horizontal test uses squared distance, so 4.0 means 2 blocks. For example, dx 1, dz
        // 1, dy 10 gives 2 ≤ 4 and 10 ≤ 16, so nothing happens. Meanwhile dx 1.5, dz 1.5 gives 4.5
        // > 4, so the entity moves even with dy 0.
        double dx = packet.method_11917() - entity.method_23317();
        double dz = packet.method_11918() - entity.method_23321();
        double dy = packet.method_11919() - entity.method_23318();
        // Small corrections are left to vanilla.
        if (dx * dx + dz * dz <= 4.0 && Math.abs(dy) <= 16.0) return;

        // method_5808 takes x, y, z, so method_11919, the value dy was computed from, goes in the
        // middle slot; yaw and pitch are the entity's current ones.
        entity.method_5808(packet.method_11917(), packet.method_11919(), packet.method_11918(),
                entity.method_36454(), entity.method_36455());
        entity.method_18799(class_243.field_1353);
    }
}
