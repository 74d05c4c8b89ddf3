// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SwordItem
public class class_1829 extends class_1831 {
    public class_1829() {}
    public class_1829(Object a0, Object a1, Object a2, Object a3) { if (a0 instanceof class_1792.class_1793 s0) standinSettings(s0.method_7898(a0 instanceof class_1832 m ? m.method_8025() : 0)); if (a1 instanceof class_1792.class_1793 s1) standinSettings(s1.method_7898(a0 instanceof class_1832 m ? m.method_8025() : 0)); if (a2 instanceof class_1792.class_1793 s2) standinSettings(s2.method_7898(a0 instanceof class_1832 m ? m.method_8025() : 0)); if (a3 instanceof class_1792.class_1793 s3) standinSettings(s3.method_7898(a0 instanceof class_1832 m ? m.method_8025() : 0)); }
    /**
     * Always 0 here, while Minecraft returns the material's attack damage plus the constructor's
     * bonus.
     */
    public float method_8020() { return (float) 0; } // SwordItem.getAttackDamage
}
