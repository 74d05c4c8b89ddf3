// Stand-in of Fabric API's FabricParticleTypes: makes particle types for the mod to register.
package net.fabricmc.fabric.api.particle.v1;

import net.minecraft.class_2400;

public final class FabricParticleTypes {
    private FabricParticleTypes() {}

    /** A particle type without parameters (DefaultParticleType). */
    public static class_2400 simple() {
        return simple(false);
    }

    /** As simple(); alwaysSpawn: shown even with reduced particle settings (not kept by the stand-in game). */
    public static class_2400 simple(boolean alwaysSpawn) {
        return new class_2400();
    }
}
