// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_8109 {
    public class_8109() {}
    public class_1282 method_48794() { return null; } // DamageSources.inFire
    public class_1282 method_48802(class_1657 a0) { return null; } // DamageSources.playerAttack
    public class_1282 method_48803(class_1665 a0, class_1297 a1) { return null; } // DamageSources.arrow
    public class_1282 method_48809() { return null; } // DamageSources.lightningBolt
    public class_1282 method_48812(class_1309 a0) { return null; } // DamageSources.mobAttack
    public class_1282 method_48813() { return null; } // DamageSources.onFire
    public class_1282 method_48815(class_1297 a0, class_1297 a1) { return null; } // DamageSources.indirectMagic
    public class_1282 method_48824() { return null; } // DamageSources.drown
    public class_1282 method_48827() { return null; } // DamageSources.fall
    public class_1282 method_48831() { return null; } // DamageSources.magic
    public class_1282 method_51847() { return null; } // DamageSources.genericKill
}
