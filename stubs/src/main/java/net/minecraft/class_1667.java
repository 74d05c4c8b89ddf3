// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the plain arrow.
package net.minecraft;

// ArrowEntity
public class class_1667 extends class_1665 {
    public class_1667() {}
    /** ArrowEntity(EntityType, World) when the host makes one by type; ArrowEntity(World, LivingEntity owner) as the game's code shoots one. */
    public class_1667(Object a0, Object a1) {
        super(a0 instanceof class_1299 ? a0 : class_1299.standinArrow, a0 instanceof class_1299 ? a1 : a0);
        if (!(a0 instanceof class_1299) && a1 instanceof class_1309 owner) standinShotBy(owner);
    }
    public void method_7459(class_1799 a0) {  } // ArrowEntity.initFromStack
    @Override protected class_1799 method_7445() { return new class_1799(class_1802.field_8107); } // PersistentProjectileEntity.asItemStack
}
