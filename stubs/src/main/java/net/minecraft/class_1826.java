// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnEggItem
public class class_1826 extends class_1792 {
    public class_1826() {}
    public class_1826(Object a0, Object a1, Object a2, Object a3) { if (a0 instanceof class_1792.class_1793 s0) standinSettings(s0); if (a1 instanceof class_1792.class_1793 s1) standinSettings(s1); if (a2 instanceof class_1792.class_1793 s2) standinSettings(s2); if (a3 instanceof class_1792.class_1793 s3) standinSettings(s3); }
    public boolean method_8018(class_2487 a0, class_1299 a1) { return false; } // SpawnEggItem.isOfSameEntityType
    public static class_1826 method_8019(class_1299 a0) { return null; } // SpawnEggItem.forEntity
}
