// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Properties
public class class_2741 {
    /**
     * These are plain static fields set by the static block below, whereas the game declares its
     * properties final.
     */
    public static class_2753 field_12481; // Properties.HORIZONTAL_FACING
    public static class_2758 field_12497; // Properties.AGE_3
    public static class_2746 field_12508; // Properties.WATERLOGGED
    public static class_2746 field_12537; // Properties.OPEN
    public static class_2746 field_12548; // Properties.LIT
    public class_2741() {}
    
    /** Stand-in: Properties.NORTH, EAST, ... (the connection properties of vines and multiface blocks), by direction. */
    public static final java.util.Map<class_2350, class_2746> standinFacing = new java.util.EnumMap<>(class_2350.class);
    public static class_2754<class_2756> standinDoubleBlockHalf;
    static {
        field_12481 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);
        field_12497 = class_2758.method_11867("age", 0, 3);
        field_12508 = class_2746.method_11825("waterlogged");
        field_12537 = class_2746.method_11825("open");
        field_12548 = class_2746.method_11825("lit");
        standinFacing.put(class_2350.field_11033, class_2746.method_11825("down"));
        standinFacing.put(class_2350.field_11036, class_2746.method_11825("up"));
        standinFacing.put(class_2350.field_11043, class_2746.method_11825("north"));
        standinFacing.put(class_2350.field_11034, class_2746.method_11825("east"));
        standinFacing.put(class_2350.field_11035, class_2746.method_11825("south"));
        standinFacing.put(class_2350.field_11039, class_2746.method_11825("west"));
        standinDoubleBlockHalf = class_2754.method_11850("half", class_2756.class);
    }
}
