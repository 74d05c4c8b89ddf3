// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_6007 {
    public class_6007() {}
    public int method_34976() { return 0; } // Weight.getValue
}
