// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChestBlock
public class class_2281 extends class_2237 {
    public static class_2753 field_10768;
    public class_2281() {}
    public class_2281(class_4970.class_2251 a0, java.util.function.Supplier<class_2591<? extends class_2595>> a1) { standinSettings = a0; }
    
    static {
        field_10768 = class_2741.field_12481;
    }
}
