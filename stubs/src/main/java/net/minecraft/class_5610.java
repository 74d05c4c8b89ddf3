// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelPartData
public class class_5610 {
    public class_5610() {}
    public class_5610 method_32117(String a0, class_5606 a1, class_5603 a2) { return null; } // ModelPartData.addChild
}
