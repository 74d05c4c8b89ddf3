// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_702 {
    public class_702() {}
    public void method_3054(class_2338 a0, class_2350 a1) {  } // ParticleManager.addBlockBreakingParticles
}
