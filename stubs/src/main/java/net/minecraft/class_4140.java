// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MemoryModuleType
public class class_4140<U> {
    public static class_4140 field_18451;
    public static class_4140 field_18452;
    public class_4140() {}
}
