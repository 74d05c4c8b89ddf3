// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemEntity
public class class_1542 extends class_1297 implements class_8046 {
    public class_1542() {}
    public class_1542(Object a0, Object a1, Object a2, Object a3, Object a4) {}
    public class_1542(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {}
    public void method_6975() {  } // ItemEntity.resetPickupDelay
    public void method_6982(int a0) {  } // ItemEntity.setPickupDelay
    public class_1799 method_6983() { return null; } // ItemEntity.getStack
    public void method_6988() {  } // ItemEntity.setToDefaultPickupDelay
}
