// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Identifier
public class class_2960 {
    public class_2960() {}
    public class_2960(Object a0) {}
    public class_2960(Object a0, Object a1) {}
    public static class_2960 method_12829(String a0) { return null; } // Identifier.tryParse
    public String method_12832() { return null; } // Identifier.getPath
    public String method_12836() { return null; } // Identifier.getNamespace
}
