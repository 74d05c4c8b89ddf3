// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_11 {
    public class_11() {}
    public boolean method_46() { return false; } // Path.isFinished
    public class_243 method_49(class_1297 a0) { return null; } // Path.getNodePosition
}
