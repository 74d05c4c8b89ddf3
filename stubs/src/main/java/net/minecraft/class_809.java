// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_809 {
    public class_809() {}
    public class_804 method_3503(class_811 a0) { return null; } // ModelTransformation.getTransformation
}
