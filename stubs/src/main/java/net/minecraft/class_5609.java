// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelData
public class class_5609 {
    public class_5609() {}
    public class_5610 method_32111() { return null; } // ModelData.getRoot
}
