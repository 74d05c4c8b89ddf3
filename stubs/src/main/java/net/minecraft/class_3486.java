// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FluidTags
public class class_3486 {
    public static class_6862 field_15517;
    public static class_6862 field_15518;
    public class_3486() {}
    
    static {
        field_15517 = class_6862.method_40092(class_5321.method_29180(new class_2960("fluid")), new class_2960("water"));
        field_15518 = class_6862.method_40092(class_5321.method_29180(new class_2960("fluid")), new class_2960("lava"));
    }
}
