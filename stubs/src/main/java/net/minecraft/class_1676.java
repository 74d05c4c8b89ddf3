// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a shot with an owner and a velocity.
package net.minecraft;

// ProjectileEntity
public class class_1676 extends class_1297 implements class_8046 {
    private class_1297 standinOwner;
    public class_1676() {}
    public class_1676(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    public void method_7432(class_1297 a0) { standinOwner = a0; } // ProjectileEntity.setOwner
    @Override public class_1297 method_24921() { return standinOwner; } // Ownable.getOwner
    /** ProjectileEntity.setVelocity: along (x, y, z) at the speed, spread by the divergence; the facing follows. */
    public void method_7485(double a0, double a1, double a2, float a3, float a4) { // ProjectileEntity.setVelocity
        double len = Math.sqrt(a0 * a0 + a1 * a1 + a2 * a2);
        if (len < 1.0E-7) return;
        class_5819 r = this.field_5974;
        double x = a0 / len + r.method_43059() * 0.0075 * a4, y = a1 / len + r.method_43059() * 0.0075 * a4, z = a2 / len + r.method_43059() * 0.0075 * a4;
        method_18800(x * a3, y * a3, z * a3);
        double flat = Math.sqrt(x * x + z * z);
        method_36456((float) (Math.atan2(x, z) * 180.0 / Math.PI));
        method_36457((float) (Math.atan2(y, flat) * 180.0 / Math.PI));
    }
    /** ProjectileEntity.setVelocity(shooter, pitch, yaw, roll, speed, divergence): along the look of those angles, plus the shooter's motion. */
    public void method_24919(class_1297 a0, float a1, float a2, float a3, float a4, float a5) { // ProjectileEntity.setVelocity
        float f = 0.017453292f;
        double x = -Math.sin(a2 * f) * Math.cos(a1 * f), y = -Math.sin((a1 + a3) * f), z = Math.cos(a2 * f) * Math.cos(a1 * f);
        method_7485(x, y, z, a4, a5);
        class_243 v = a0.method_18798();
        method_18799(method_18798().method_1031(v.field_1352, a0.method_24828() ? 0.0 : v.field_1351, v.field_1350));
    }
}
