// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PersistentProjectileEntity
public class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572;
    public class_1665() {}
    public void method_7438(double a0) {  } // PersistentProjectileEntity.setDamage
    public boolean method_7441() { return false; } // PersistentProjectileEntity.isNoClip
    // PersistentProjectileEntity.PickupPermission
    public enum class_1666 {
        field_7592;
    }
}
