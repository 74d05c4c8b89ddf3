// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TrackedDataHandlerRegistry
public class class_2943 {
    public static class_2941<java.util.Optional<java.util.UUID>> field_13313;
    public static class_2941<class_2487> field_13318;
    public static class_2941<Byte> field_13319;
    public static class_2941<Float> field_13320;
    public static class_2941<class_1799> field_13322;
    public static class_2941<Boolean> field_13323;
    public static class_2941<String> field_13326;
    public static class_2941<Integer> field_13327;
    public class_2943() {}
}
