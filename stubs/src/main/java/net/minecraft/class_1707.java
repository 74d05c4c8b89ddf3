// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GenericContainerScreenHandler
public class class_1707 extends class_1703 {
    public class_1707() {}
    public class_1707(Object a0, Object a1, Object a2, Object a3, Object a4) { this.standinType = (class_3917<?>) a0; this.field_7763 = (Integer) a1; this.standinInventory = (class_1263) a3; }
    private class_1263 standinInventory;
    public class_1263 method_7629() { return standinInventory; } // GenericContainerScreenHandler.getInventory
}
