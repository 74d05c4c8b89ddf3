// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_7059 {
    public class_7059() {}
    public class_6874 comp_511() { return standinPlacement; } // placement
    private final java.util.List<com.mojang.datafixers.util.Pair<class_6880<class_3195>, Integer>> standinStructures = new java.util.ArrayList<>();
    private class_6874 standinPlacement;
    public java.util.List<com.mojang.datafixers.util.Pair<class_6880<class_3195>, Integer>> standinStructures() { return standinStructures; }
    public void standinPlacement(class_6874 p) { this.standinPlacement = p; }
}
