// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameRules
public class class_1928 {
    public static class_1928.class_4313 field_19389;
    public static class_1928.class_4313 field_19398;
    public class_1928() {}
    public boolean method_8355(class_1928.class_4313 a0) { return false; } // GameRules.getBoolean
        public static class class_4313 {
        public class_4313() {}
    }
}
