// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TameableEntity
public class class_1321 extends class_1429 {
    public class_1321() {}
    public class_1321(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public boolean method_6171(class_1309 a0) { return false; } // TameableEntity.isOwner
    public boolean method_6172() { return false; } // TameableEntity.isInSittingPose
    public boolean method_6181() { return false; } // TameableEntity.isTamed
    public boolean method_24345() { return false; } // TameableEntity.isSitting
    public void method_24346(boolean a0) {  } // TameableEntity.setSitting
}
