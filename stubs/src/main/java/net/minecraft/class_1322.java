// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAttributeModifier
public class class_1322 {
    /**
     * Leaves the id, name and operation null. The game's modifier has no such constructor, and it
     * compares modifiers by id, which this stub does not.
     */
    public class_1322() {}
    public class_1322(Object a0, Object a1, Object a2, Object a3) { // EntityAttributeModifier(UUID, String, double, Operation)
        this.standinId = (java.util.UUID) a0; this.standinName = String.valueOf(a1); this.standinValue = ((Number) a2).doubleValue(); this.standinOperation = (class_1322.class_1323) a3;
    }
    public class_1322.class_1323 method_6182() { return standinOperation; } // EntityAttributeModifier.getOperation
    public double method_6186() { return standinValue; } // EntityAttributeModifier.getValue
    public java.util.UUID method_6189() { return standinId; } // EntityAttributeModifier.getId
    
    private java.util.UUID standinId; private String standinName; private double standinValue; private class_1322.class_1323 standinOperation;
    public String method_6185() { return standinName; } // EntityAttributeModifier.getName
    public String toString() { return "AttributeModifier{amount=" + standinValue + ", operation=" + standinOperation + ", name='" + standinName + "', id=" + standinId + "}"; }
    // EntityAttributeModifier.Operation
    public enum class_1323 {
        field_6328, field_6330, field_6331; // ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }
}
