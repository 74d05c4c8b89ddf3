// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ActionResult
public enum class_1269 {
    field_21466, field_5811, field_5812, field_5814;
    public boolean method_23665() { return this == field_5812 || this == field_21466; } // ActionResult.isAccepted (SUCCESS, CONSUME)
    public boolean method_23666() { return this == field_5812; } // ActionResult.shouldSwingHand
    public static class_1269 method_29236(boolean a0) { return a0 ? field_5812 : field_21466; } // ActionResult.success
}
