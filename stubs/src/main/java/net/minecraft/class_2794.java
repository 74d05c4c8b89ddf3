// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkGenerator
public class class_2794 {
    public class_2794() {}
    public com.mojang.datafixers.util.Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 w, class_6885<class_3195> s, class_2338 c, int r, boolean skip) { return null; }
    public int method_16397(int a0, int a1, class_2902.class_2903 a2, class_5539 a3, class_7138 a4) { return 0; } // ChunkGenerator.getHeight
    public static com.mojang.datafixers.util.Pair<class_2338, class_6880<class_3195>> method_41522(java.util.Set<class_6880<class_3195>> s, class_4538 w, class_5138 a, boolean skip, class_6874 p, class_1923 c) { return null; }
}
