// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayerEntity
public class class_746 extends class_742 {
    public class_744 field_3913;
    public float field_3914;
    public float field_3916;
    public float field_3931;
    public float field_3932;
    public int field_3935;
    public class_634 field_3944;
    public class_746() {}
    public float method_3140() { return (float) 0; } // ClientPlayerEntity.getUnderwaterVisibility
    public boolean method_7290(boolean a0) { return false; } // ClientPlayerEntity.dropSelectedItem
    public boolean method_20303() { return false; } // ClientPlayerEntity.shouldSlowDown
}
