// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InputUtil
public class class_3675 {
    public class_3675() {}
    public static boolean method_15987(long a0, int a1) { return false; } // InputUtil.isKeyPressed
    // InputUtil.Key
    public static class class_306 {
        public class_306() {}
        public class_3675.class_307 method_1442() { return null; } // InputUtil.Key.getCategory
        public int method_1444() { return 0; } // InputUtil.Key.getCode
    }
    // InputUtil.Type
    public enum class_307 {
        field_1672;
    }
}
