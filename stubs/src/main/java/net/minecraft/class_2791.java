// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Chunk (stand-in: its position and the structure starts and references it holds; blocks live in the world)
public class class_2791 implements class_1922, class_2810 {
    private class_1923 standinPos;
    private final java.util.Map<class_3195, class_3449> standinStarts = new java.util.LinkedHashMap<>();
    private final java.util.Map<class_3195, it.unimi.dsi.fastutil.longs.LongSet> standinReferences = new java.util.LinkedHashMap<>();
    public class_2791() {}
    /** Stand-in: the chunk at this position. */
    public class_2791(class_1923 pos) { this.standinPos = pos; }
    /** Stand-in: the chunk at this position of that world (its sections show the world's blocks). */
    public class_2791(class_1923 pos, class_1937 world) { this.standinPos = pos; this.standinWorld = world; }
    private class_1937 standinWorld;
    public class_1923 method_12004() { return standinPos; } // Chunk.getPos
    public class_2826[] method_12006() { // Chunk.getSectionArray (stand-in: 24 sections from y -64, read from the world's blocks now)
        class_2826[] out = new class_2826[24];
        java.util.List<java.util.Map<Integer, class_2680>> states = new java.util.ArrayList<>();
        for (int i = 0; i < 24; i++) states.add(new java.util.HashMap<>());
        if (standinWorld != null && standinPos != null) {
            for (java.util.Map.Entry<Long, class_2680> e : standinWorld.standinBlocks().entrySet()) {
                long k = e.getKey();
                int x = (int) (k >> 38), z = (int) (k << 26 >> 38), y = (int) (k << 52 >> 52);
                if ((x >> 4) != standinPos.field_9181 || (z >> 4) != standinPos.field_9180) continue;
                int si = (y >> 4) + 4;
                if (si < 0 || si >= 24) continue;
                states.get(si).put(((y & 15) << 8) | ((z & 15) << 4) | (x & 15), e.getValue());
            }
        }
        for (int i = 0; i < 24; i++) out[i] = new class_2826(states.get(i));
        return out;
    }
    public int method_31604(int a0) { return a0 - 4; } // HeightLimitView.sectionIndexToCoord
    public int method_31600() { return 320; } // HeightLimitView.getTopY
    public int method_31607() { return -64; } // HeightLimitView.getBottomY
    public void method_12008(boolean a0) {  } // Chunk.setNeedsSaving
    public java.util.Map<class_3195, class_3449> method_12016() { return standinStarts; } // Chunk.getStructureStarts
    @Override public class_3449 method_12181(class_3195 a0) { return standinStarts.get(a0); } // StructureHolder.getStructureStart
    @Override public void method_12182(class_3195 a0, long a1) { standinReferences.computeIfAbsent(a0, k -> new it.unimi.dsi.fastutil.longs.LongOpenHashSet()).add(a1); } // StructureHolder.addStructureReference
    @Override public void method_12184(class_3195 a0, class_3449 a1) { standinStarts.put(a0, a1); } // StructureHolder.setStructureStart
    /** Stand-in: Chunk.getStructureReferences. */
    public java.util.Map<class_3195, it.unimi.dsi.fastutil.longs.LongSet> standinReferences() { return standinReferences; }
}
