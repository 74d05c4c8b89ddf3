// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldChunk
public class class_2818 extends class_2791 {
    public class_2818() {}
    public java.util.Map<class_2338, class_2586> method_12214() { return new java.util.HashMap<>(); }
}
