// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DustParticleEffect
public class class_2390 implements class_2394 {
    public class_2390() {}
    public class_2390(Object a0, Object a1) {}
}
