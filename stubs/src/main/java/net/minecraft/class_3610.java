// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FluidState
public class class_3610 extends class_2688<class_3611, class_3610> {
    public class_3610() {}
    public boolean method_15767(class_6862 a0) { // FluidState.isIn (FluidTags water and lava)
        if (a0 == null || method_15769()) return false;
        String t = a0.comp_327().method_12832();
        class_3611 f = standinOwner;
        return t.equals("water") ? (f == class_3612.field_15910 || f == class_3612.standinFlowingWater) : t.equals("lava") && (f == class_3612.field_15908 || f == class_3612.field_15907);
    }
    public boolean method_15769() { return standinOwner == null || standinOwner == class_3611.STANDIN_EMPTY; } // FluidState.isEmpty
    public boolean method_15771() { return !method_15769() && standinOwner != class_3612.field_15907 && standinOwner != class_3612.standinFlowingWater; } // FluidState.isStill
    public boolean method_39360(class_3611 a0) { return standinOwner == a0; } // FluidState.isOf
    
    public class_3611 method_15772() { return standinOwner; } // FluidState.getFluid
}
