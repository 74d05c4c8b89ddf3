// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the sixteen dye colours in the game's order (id = ordinal).
package net.minecraft;

// DyeColor
public enum class_1767 {
    field_7952("white", 0xF9FFFE), field_7946("orange", 0xF9801D), field_7958("magenta", 0xC74EBD), field_7951("light_blue", 0x3AB3DA),
    field_7947("yellow", 0xFED83D), field_7961("lime", 0x80C71F), field_7954("pink", 0xF38BAA), field_7944("gray", 0x474F52),
    field_7967("light_gray", 0x9D9D97), field_7955("cyan", 0x169C9C), field_7945("purple", 0x8932B8), field_7966("blue", 0x3C44AA),
    field_7957("brown", 0x835432), field_7942("green", 0x5E7C16), field_7964("red", 0xB02E26), field_7963("black", 0x1D1D21);
    private final String standinName;
    private final int standinColor;
    class_1767(String name, int color) { this.standinName = name; this.standinColor = color; }
    /**
     * Builds a new array on each call, unlike DyeColor, which hands back one cached array per
     * colour.
     */
    public float[] method_7787() { return new float[] {((standinColor >> 16) & 0xFF) / 255f, ((standinColor >> 8) & 0xFF) / 255f, (standinColor & 0xFF) / 255f}; } // DyeColor.getColorComponents
    public int method_7789() { return ordinal(); } // DyeColor.getId
    public static class_1767 method_7791(int a0) { return a0 >= 0 && a0 < values().length ? values()[a0] : field_7952; } // DyeColor.byId
    public String method_7792() { return standinName; } // DyeColor.getName
    public static class_1767 method_7793(String a0, class_1767 a1) { for (class_1767 c : values()) if (c.standinName.equals(a0)) return c; return a1; } // DyeColor.byName
    @Override public String toString() { return standinName; }
}
