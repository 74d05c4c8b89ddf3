// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FrostedIceBlock
public class class_2360 extends class_2248 {
    public class_2360() {}
}
