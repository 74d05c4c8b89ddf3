// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TrackedDataHandlerRegistry
public class class_2943 {
    public static class_2941 field_13313;
    public static class_2941 field_13318;
    public static class_2941 field_13319;
    public static class_2941 field_13320;
    public static class_2941 field_13322;
    public static class_2941 field_13323;
    public static class_2941 field_13326;
    public static class_2941 field_13327;
    public class_2943() {}
}
