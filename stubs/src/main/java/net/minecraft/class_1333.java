// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1333 {
    public class_1333() {}
    public void method_6226(class_1297 a0, float a1, float a2) {  } // LookControl.lookAt
    public void method_6231() {  } // LookControl.tick
}
