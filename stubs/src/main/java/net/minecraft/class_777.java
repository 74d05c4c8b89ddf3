// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BakedQuad
public class class_777 {
    public class_777() {}
    public int[] method_3357() { return null; } // BakedQuad.getVertexData
    public class_2350 method_3358() { return null; } // BakedQuad.getFace
}
