// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StairsBlock
public class class_2510 extends class_2248 {
    public static class_2753 field_11571;
    public static class_2754<class_2760> field_11572;
    public class_2510() {}
    
    static {
        field_11571 = class_2741.field_12481;
        field_11572 = class_2754.method_11850("half", class_2760.class);
    }
}
