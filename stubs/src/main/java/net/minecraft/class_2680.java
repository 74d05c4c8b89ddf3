// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockState
public class class_2680 extends class_4970.class_4971 {
    public class_2680() {}
}
