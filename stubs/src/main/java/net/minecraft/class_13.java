// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PathNodeNavigator
public class class_13 {
    public class_13() {}
    public class_13(Object a0, Object a1) {}
}
