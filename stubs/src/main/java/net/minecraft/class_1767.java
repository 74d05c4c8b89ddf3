// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DyeColor
public enum class_1767 {
    field_7944, field_7945, field_7952, field_7963, field_7964;
    public float[] method_7787() { return null; } // DyeColor.getColorComponents
    public int method_7789() { return 0; } // DyeColor.getId
    public static class_1767 method_7791(int a0) { return null; } // DyeColor.byId
    public String method_7792() { return null; } // DyeColor.getName
    public static class_1767 method_7793(String a0, class_1767 a1) { return null; } // DyeColor.byName
}
