// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerInventory
public class class_1661 implements class_1263 {
    public class_2371<class_1799> field_7544 = new class_2371<>(); { field_7544.add(class_1799.field_8037); }
    public int field_7545;
    public class_2371<class_1799> field_7547 = new class_2371<>(); { for (int i = 0; i < 36; i++) field_7547.add(class_1799.field_8037); }
    public class_2371<class_1799> field_7548 = new class_2371<>(); { for (int i = 0; i < 4; i++) field_7548.add(class_1799.field_8037); }
    public class_1661() {}
    public class_1661(class_1657 a0) { this.field_7546 = a0; }
    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; } // PlayerInventory.getMainHandStack
    public boolean method_7394(class_1799 s) { for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) { field_7547.set(i, s.method_7972()); s.method_7939(0); return true; } return false; } // PlayerInventory.insertStack
    
    public class_1657 field_7546; // PlayerInventory.player

    public void method_7398(class_1799 a0) {} // PlayerInventory.offerOrDrop

}
