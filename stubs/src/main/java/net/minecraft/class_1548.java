// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CreeperEntity
public class class_1548 extends class_1588 {
    public class_1548() {}
    public void method_7005(int a0) {  } // CreeperEntity.setFuseSpeed
}
