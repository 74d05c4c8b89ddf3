// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractCandleBlock
public class class_5540 extends class_2248 {
    public class_5540() {}
}
