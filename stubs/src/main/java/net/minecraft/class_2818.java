// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldChunk
public class class_2818 extends class_2791 {
    public class_2818() {}
    /** Stand-in: the world chunk at this position. */
    public class_2818(class_1923 pos) { super(pos); }
    public class_2818(class_1923 pos, class_1937 world) { super(pos, world); }
    public java.util.Map<class_2338, class_2586> method_12214() { return new java.util.HashMap<>(); }
}
