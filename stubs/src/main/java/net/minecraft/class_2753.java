// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DirectionProperty
public class class_2753 extends class_2754<class_2350> {
    public class_2753() {}
}
