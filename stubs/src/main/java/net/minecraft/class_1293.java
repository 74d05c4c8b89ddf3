// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffectInstance
public class class_1293 implements Comparable<class_1293> {
    public class_1293() {}
    public class_1293(Object a0) {}
    public class_1293(Object a0, Object a1, Object a2, Object a3, Object a4) {}
    public class_1293(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
    public int method_5578() { return 0; } // StatusEffectInstance.getAmplifier
    public class_1291 method_5579() { return null; } // StatusEffectInstance.getEffectType
    public int method_5584() { return 0; } // StatusEffectInstance.getDuration
    public int compareTo(class_1293 o) { return 0; }
}
