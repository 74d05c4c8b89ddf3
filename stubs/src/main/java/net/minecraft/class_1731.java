// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1731 implements class_1263 {
    public class_1731() {}
}
