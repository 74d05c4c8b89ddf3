// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Weight
public class class_6007 {
    public class_6007() {}
    public class_6007(int value) { this.standinValue = value; } // Weight.of
    public int method_34976() { return standinValue; } // Weight.getValue
    private int standinValue;
}
