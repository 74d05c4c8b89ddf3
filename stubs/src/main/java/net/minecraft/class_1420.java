// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BatEntity
public class class_1420 extends class_1421 {
    public class_1420() {}
    public void method_6449(boolean a0) {  } // BatEntity.setRoosting
}
