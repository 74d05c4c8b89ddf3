// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerInventory
public class class_1661 implements class_1263 {
    public class_2371<class_1799> field_7544;
    public int field_7545;
    public class_2371<class_1799> field_7547;
    public class_2371<class_1799> field_7548;
    public class_1661() {}
    public class_1661(class_1657 a0) { this.field_7546 = a0; }
    public class_1799 method_7391() { return null; } // PlayerInventory.getMainHandStack
    public boolean method_7394(class_1799 a0) { return false; } // PlayerInventory.insertStack
    
    public class_1657 field_7546; // PlayerInventory.player

    public void method_7398(class_1799 a0) {} // PlayerInventory.offerOrDrop

}
