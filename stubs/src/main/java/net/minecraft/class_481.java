// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CreativeInventoryScreen
public class class_481 extends class_485<class_1703> {
    public class_481() {}
    public class_481(Object a0, Object a1, Object a2) {}
}
