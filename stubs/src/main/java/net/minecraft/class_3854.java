// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VillagerType
public class class_3854 {
    public static class_3854 field_17071;
    public static class_3854 field_17072;
    public static class_3854 field_17073;
    public static class_3854 field_17074;
    public static class_3854 field_17075;
    public static class_3854 field_17076;
    public static class_3854 field_17077;
    public class_3854() {}
}
