// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GenericContainerScreenHandler
public class class_1707 extends class_1703 {
    public class_1707() {}
    public class_1707(Object a0, Object a1, Object a2, Object a3, Object a4) {}
    public class_1263 method_7629() { return null; } // GenericContainerScreenHandler.getInventory
}
