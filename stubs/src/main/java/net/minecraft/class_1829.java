// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SwordItem
public class class_1829 extends class_1831 {
    public class_1829() {}
    public class_1829(Object a0, Object a1, Object a2, Object a3) { if (a0 instanceof class_1792.class_1793 s0) standinSettings(s0); if (a1 instanceof class_1792.class_1793 s1) standinSettings(s1); if (a2 instanceof class_1792.class_1793 s2) standinSettings(s2); if (a3 instanceof class_1792.class_1793 s3) standinSettings(s3); }
    public float method_8020() { return (float) 0; } // SwordItem.getAttackDamage
}
