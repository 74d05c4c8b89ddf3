// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FluidState
public class class_3610 extends class_2688<class_3611, class_3610> {
    public class_3610() {}
    public boolean method_15767(class_6862 a0) { return false; } // FluidState.isIn
    public boolean method_15769() { return false; } // FluidState.isEmpty
    public boolean method_15771() { return false; } // FluidState.isStill
    public boolean method_39360(class_3611 a0) { return false; } // FluidState.isOf
}
