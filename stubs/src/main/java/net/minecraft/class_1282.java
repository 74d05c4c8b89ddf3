// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageSource
public class class_1282 {
    public class_1282() {}
    public class_1282(Object a0) {}
    public class_1282(Object a0, Object a1) {}
    public class_1282(Object a0, Object a1, Object a2) {}
    public class_1297 method_5526() { return null; } // DamageSource.getSource
    public class_1297 method_5529() { return null; } // DamageSource.getAttacker
    public boolean method_48789(class_6862 a0) { return false; } // DamageSource.isIn
    public boolean method_49708(class_5321 a0) { return false; } // DamageSource.isOf
}
