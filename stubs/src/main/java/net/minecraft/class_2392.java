// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemStackParticleEffect
public class class_2392 implements class_2394 {
    public class_2392() {}
    public class_2392(Object a0, Object a1) {}
}
