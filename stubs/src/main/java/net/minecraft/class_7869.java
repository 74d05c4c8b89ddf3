// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePlacementCalculator (stand-in: the world seed and the structure sets of the shared registries)
public class class_7869 {
    private final long standinSeed;
    public class_7869() { this(0L); }
    public class_7869(long seed) { this.standinSeed = seed; }
    public java.util.List<class_6874> method_46708(class_6880<class_3195> s) { // StructurePlacementCalculator.getPlacements
        java.util.List<class_6874> out = new java.util.ArrayList<>();
        class_2378<class_7059> sets = class_5455.standinShared().standinFind(class_7924.field_41248);
        if (sets == null || s == null) return out;
        for (class_7059 set : sets) {
            if (set.comp_511() == null) continue;
            for (com.mojang.datafixers.util.Pair<class_6880<class_3195>, Integer> e : set.standinStructures())
                if (e.getFirst().comp_349() == s.comp_349()) { out.add(set.comp_511()); break; }
        }
        return out;
    }
    public long method_46714() { return standinSeed; } // StructurePlacementCalculator.getStructureSeed
}
