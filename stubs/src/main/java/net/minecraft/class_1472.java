// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SheepEntity
public class class_1472 extends class_1429 {
    public class_1472() {}
    public boolean method_6629() { return false; } // SheepEntity.isSheared
    public void method_6631(class_1767 a0) {  } // SheepEntity.setColor
    public class_1767 method_6633() { return null; } // SheepEntity.getColor
    public static float[] method_6634(class_1767 a0) { return null; } // SheepEntity.getRgbColor
}
