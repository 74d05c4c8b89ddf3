// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LightningEntity
public class class_1538 extends class_1297 {
    public class_1538() {}
    public void method_29498(boolean a0) {  } // LightningEntity.setCosmetic
}
