// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChatScreen
public class class_408 extends class_437 {
    public class_408() {}
}
