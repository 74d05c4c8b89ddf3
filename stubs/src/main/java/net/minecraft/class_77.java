// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemEntry
public class class_77 {
    public class_77() {}
    public static class_85.class_86 method_411(class_1935 a0) { return null; } // ItemEntry.builder
}
