// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InputUtil
public class class_3675 {
    public class_3675() {}
    /** Stand-in: a key is down while a binding on that key code is held (the host presses bindings). */
    public static boolean method_15987(long a0, int a1) { // InputUtil.isKeyPressed
        for (class_304 k : class_304.field_1657.values()) if (k.field_1655 != null && k.field_1655.method_1444() == a1 && k.method_1434()) return true;
        return false;
    }
    // InputUtil.Key
    public static class class_306 {
        public class_306() {}
        public class_3675.class_307 method_1442() { return null; } // InputUtil.Key.getCategory
        public int method_1444() { return tvd$code; } // InputUtil.Key.getCode
        
    private int tvd$code = -1;
    public static class_306 tvd$of(int code) { class_306 k = new class_306(); k.tvd$code = code; return k; }
    @Override public boolean equals(Object o) { return o instanceof class_306 && ((class_306) o).tvd$code == tvd$code; }
    @Override public int hashCode() { return tvd$code; }
    }
    // InputUtil.Type
    public enum class_307 {
        field_1672;
    }
}
