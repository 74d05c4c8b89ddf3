// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1874 implements class_1860<class_1263> {
    public class_1874() {}
}
