// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1296 extends class_1314 {
    public class_1296() {}
    public class_1296(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public int method_5618() { return 0; } // PassiveEntity.getBreedingAge
}
