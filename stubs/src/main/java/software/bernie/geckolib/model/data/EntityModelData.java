// GeckoLib stand-in: per-frame entity facts (sitting, child, head yaw and pitch) for animation handlers.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}
