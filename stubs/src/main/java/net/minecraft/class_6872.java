// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RandomSpreadStructurePlacement
public class class_6872 extends class_6874 {
    public class_6872() {}
    public class_6872(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {}
    public class_1923 method_40169(long a0, int a1, int a2) { return null; } // RandomSpreadStructurePlacement.getStartChunk
    public int method_41632() { return 0; } // RandomSpreadStructurePlacement.getSpacing
}
