// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAttributeModifier
public class class_1322 {
    public class_1322() {}
    public class_1322(Object a0, Object a1, Object a2, Object a3) {}
    public class_1322.class_1323 method_6182() { return null; } // EntityAttributeModifier.getOperation
    public double method_6186() { return (double) 0; } // EntityAttributeModifier.getValue
    public java.util.UUID method_6189() { return null; } // EntityAttributeModifier.getId
    // EntityAttributeModifier.Operation
    public enum class_1323 {
        field_6328, field_6331;
    }
}
