// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1335 {
    public class_1335() {}
    public void method_6240() {  } // MoveControl.tick
}
