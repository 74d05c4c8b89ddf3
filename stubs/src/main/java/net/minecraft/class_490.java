// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// InventoryScreen
public class class_490 extends class_485<class_1723> implements class_518 {
    public class_490() {}
    public class_490(Object a0) {}
    public static void method_2486(class_332 a0, int a1, int a2, int a3, float a4, float a5, class_1309 a6) {  } // InventoryScreen.drawEntity
}
