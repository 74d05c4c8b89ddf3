// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LandPathNodeMaker
public class class_14 extends class_8 {
    public class_14() {}
    public static class_7 method_23476(class_1922 a0, class_2338.class_2339 a1) { return null; } // LandPathNodeMaker.getLandNodeType
}
