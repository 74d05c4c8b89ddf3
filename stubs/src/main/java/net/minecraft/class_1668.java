// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ExplosiveProjectileEntity
public class class_1668 extends class_1676 {
    public double field_7599;
    public double field_7600;
    public double field_7601;
    public class_1668() {}
}
