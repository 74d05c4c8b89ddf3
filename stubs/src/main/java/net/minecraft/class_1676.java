// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ProjectileEntity
public class class_1676 extends class_1297 implements class_8046 {
    public class_1676() {}
    public void method_7432(class_1297 a0) {  } // ProjectileEntity.setOwner
    public void method_7485(double a0, double a1, double a2, float a3, float a4) {  } // ProjectileEntity.setVelocity
    public void method_24919(class_1297 a0, float a1, float a2, float a3, float a4, float a5) {  } // ProjectileEntity.setVelocity
}
