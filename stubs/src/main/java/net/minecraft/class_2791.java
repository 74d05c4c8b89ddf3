// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Chunk
public class class_2791 implements class_1922, class_2810 {
    public class_2791() {}
    public class_1923 method_12004() { return null; } // Chunk.getPos
    public class_2826[] method_12006() { return null; } // Chunk.getSectionArray
    public void method_12008(boolean a0) {  } // Chunk.setNeedsSaving
    public java.util.Map<class_3195, class_3449> method_12016() { return new java.util.HashMap<>(); }
}
