// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PersistentProjectileEntity
public class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572;
    public class_1665() {}
    public void method_7438(double a0) {  } // PersistentProjectileEntity.setDamage
    public boolean method_7441() { return false; } // PersistentProjectileEntity.isNoClip
    
    protected class_1799 method_7445() { return class_1799.field_8037; } // PersistentProjectileEntity.asItemStack
    protected void method_7454(class_3966 hit) { } // PersistentProjectileEntity.onEntityHit
    // PersistentProjectileEntity.PickupPermission
    public enum class_1666 {
        field_7592;
    }
}
