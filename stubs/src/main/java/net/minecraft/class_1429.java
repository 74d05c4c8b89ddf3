// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AnimalEntity
public class class_1429 extends class_1296 {
    public class_1429() {}
    public class_1429(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public void method_6480(class_1657 a0) {  } // AnimalEntity.lovePlayer
    public boolean method_6482() { return false; } // AnimalEntity.canEat
}
