// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NarrationMessageBuilder
public class class_6382 {
    public class_6382() {}
}
