// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// IronGolemEntity
public class class_1439 extends class_1427 implements class_5354 {
    public class_1439() {}
    public void method_6499(boolean a0) {  } // IronGolemEntity.setPlayerCreated
}
