// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Tooltip
public class class_7919 {
    public class_7919() {}
    public static class_7919 method_47407(class_2561 a0) { class_7919 t = new class_7919(); t.standinText = a0; return t; } // Tooltip.of
    /** Stand-in: the tooltip's text. */
    public class_2561 standinText;
}
