// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameMode
public enum class_1934 {
    field_9215, field_9216, field_9219;
    public int method_8379() { return 0; } // GameMode.getId
    public class_2561 method_8383() { return null; } // GameMode.getTranslatableName
    public static class_1934 method_8384(int a0) { return null; } // GameMode.byId
}
