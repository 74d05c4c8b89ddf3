// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Fluids
public class class_3612 {
    public static class_3609 field_15907;
    public static class_3609 field_15908;
    public static class_3609 field_15910;
    public class_3612() {}
    
    public static class_3609 standinFlowingWater;
    static {
        field_15910 = new class_3609(); field_15908 = new class_3609(); field_15907 = new class_3609(); standinFlowingWater = new class_3609();
    }
}
