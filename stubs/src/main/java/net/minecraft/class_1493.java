// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WolfEntity
public class class_1493 extends class_1321 implements class_5354 {
    public class_1493() {}
}
