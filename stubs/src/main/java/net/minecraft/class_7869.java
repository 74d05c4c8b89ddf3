// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePlacementCalculator
public class class_7869 {
    public class_7869() {}
    public java.util.List<class_6874> method_46708(class_6880<class_3195> s) { return new java.util.ArrayList<>(); }
    public long method_46714() { return (long) 0; } // StructurePlacementCalculator.getStructureSeed
}
