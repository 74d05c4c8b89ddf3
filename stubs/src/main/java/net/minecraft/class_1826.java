// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnEggItem
public class class_1826 extends class_1792 {
    public class_1826() {}
    public class_1826(Object a0, Object a1, Object a2, Object a3) {}
    public boolean method_8018(class_2487 a0, class_1299 a1) { return false; } // SpawnEggItem.isOfSameEntityType
    public static class_1826 method_8019(class_1299 a0) { return null; } // SpawnEggItem.forEntity
}
