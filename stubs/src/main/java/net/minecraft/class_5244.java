// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ScreenTexts
public class class_5244 {
    public static class_2561 field_24334 = class_2561.method_43471("gui.done");
    public static class_2561 field_24335 = class_2561.method_43471("gui.cancel");
    public static class_2561 field_24339 = class_2561.method_43471("gui.back");
    public static class_2561 field_39003 = class_2561.method_43473();
    public class_5244() {}
}
