// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemPlacementContext
public class class_1750 extends class_1838 {
    public class_1750() {}
    public class_1750(Object a0) {}
    public boolean method_7716() { return false; } // ItemPlacementContext.canPlace
    public class_2350[] method_7718() { return null; } // ItemPlacementContext.getPlacementDirections
}
