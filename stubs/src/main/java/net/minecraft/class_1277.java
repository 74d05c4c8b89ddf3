// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SimpleInventory
public class class_1277 implements class_1263 {
    public class_1277() {}
    public class_1277(Object a0) {}
    public class_1799 method_5491(class_1799 a0) { return null; } // SimpleInventory.addStack
    public void method_7659(class_2499 a0) {  } // SimpleInventory.readNbtList
    public class_2499 method_7660() { return null; } // SimpleInventory.toNbtList
}
