// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelLoader
public class class_1088 {
    public static class_4730 field_5397;
    public class_1088() {}
}
