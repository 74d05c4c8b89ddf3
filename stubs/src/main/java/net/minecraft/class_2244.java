// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BedBlock
public class class_2244 extends class_2383 implements class_2343 {
    public static class_2754<class_2742> field_9967;
    public static class_2746 field_9968;
    public class_2244() {}
    public class_2244(class_1767 a0, class_4970.class_2251 a1) { standinSettings = a1; }
    
    static {
        field_9967 = class_2754.method_11850("part", class_2742.class);
        field_9968 = class_2746.method_11825("occupied");
    }
}
