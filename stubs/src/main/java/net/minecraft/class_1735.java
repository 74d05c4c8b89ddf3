// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Slot
public class class_1735 {
    public class_1735() {}
    public void method_48931(class_1799 a0) {  } // Slot.setStack
}
