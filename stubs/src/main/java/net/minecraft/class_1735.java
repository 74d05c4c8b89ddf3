// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Slot
public class class_1735 {
    public class_1735() {}
    public class_1735(class_1263 a0, int a1, int a2, int a3) {}
    public void method_48931(class_1799 a0) {  } // Slot.setStack
    
    public class_1799 method_7677() { return class_1799.field_8037; } // Slot.getStack

    public void method_7667(class_1657 a0, class_1799 a1) {} // Slot.onTakeItem

    public void method_7668() {} // Slot.markDirty

}
