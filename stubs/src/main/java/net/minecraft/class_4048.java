// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityDimensions
public class class_4048 {
    public class_4048() {}
    public class_4048(float width, float height, boolean fixed) { this.field_18067 = width; this.field_18068 = height; this.field_18069 = fixed; }
    public static class_4048 method_18384(float a0, float a1) { return new class_4048(a0, a1, false); } // EntityDimensions.changing
    public static class_4048 method_18385(float a0, float a1) { return new class_4048(a0, a1, true); } // EntityDimensions.fixed
    public class_238 method_30231(double a0, double a1, double a2) { float w = field_18067 / 2f; return new class_238(a0 - w, a1, a2 - w, a0 + w, a1 + field_18068, a2 + w); } // EntityDimensions.getBoxAt
    public class_238 method_30757(class_243 a0) { return method_30231(a0.field_1352, a0.field_1351, a0.field_1350); } // EntityDimensions.getBoxAt
    
    /**
     * These three fields are mutable here, while the game's are final, so a write changes the
     * boxes and scaling of every holder of this instance.
     */
    public float field_18067; // EntityDimensions.width
    public float field_18068; // EntityDimensions.height
    public boolean field_18069; // EntityDimensions.fixed
    public class_4048 method_18383(float ratio) { return method_19539(ratio, ratio); } // EntityDimensions.scaled
    public class_4048 method_19539(float w, float h) { return field_18069 || w == 1f && h == 1f ? this : method_18384(field_18067 * w, field_18068 * h); } // EntityDimensions.scaled
    public String toString() { return "EntityDimensions w=" + field_18067 + ", h=" + field_18068 + ", fixed=" + field_18069; }
}
