// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FluidTags
public class class_3486 {
    public static class_6862 field_15517;
    public static class_6862 field_15518;
    public class_3486() {}
}
