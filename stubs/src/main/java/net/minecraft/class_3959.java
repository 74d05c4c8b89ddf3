// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RaycastContext
public class class_3959 {
    public class_3959() {}
    public class_3959(Object a0, Object a1, Object a2, Object a3, Object a4) { standinStart = (class_243) a0; standinEnd = (class_243) a1; }
    /** Stand-in: the segment to trace. */
    public class_243 standinStart, standinEnd;
    // RaycastContext.FluidHandling
    public enum class_242 {
        field_1347, field_1348;
    }
    // RaycastContext.ShapeType
    public enum class_3960 {
        field_17558, field_17559, field_23142;
    }
}
