// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SwordItem
public class class_1829 extends class_1831 {
    public class_1829() {}
    public class_1829(Object a0, Object a1, Object a2, Object a3) {}
    public float method_8020() { return (float) 0; } // SwordItem.getAttackDamage
}
