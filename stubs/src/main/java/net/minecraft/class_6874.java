// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StructurePlacement
public class class_6874 {
    public class_6874() {}
    public class_6875 method_40166() { return null; } // StructurePlacement.getType
    public boolean method_40168(class_7869 a0, int a1, int a2) { return false; } // StructurePlacement.isStartChunk
    public boolean method_41639(class_7869 a0, int a1, int a2) { return method_40168(a0, a1, a2); } // StructurePlacement.shouldGenerate (stand-in: the start chunk test alone)
    // StructurePlacement.ExclusionZone
    public static class class_7152 {
        /**
         * Fails both ways here; the game's codec reads and writes exclusion zones.
         */
        public static com.mojang.serialization.Codec<class_6874.class_7152> field_37781 = new com.mojang.serialization.Codec<class_6874.class_7152>() { // StructurePlacement.ExclusionZone.CODEC
            public <T> com.mojang.serialization.DataResult<T> encode(class_6874.class_7152 input, com.mojang.serialization.DynamicOps<T> ops, T prefix) { return com.mojang.serialization.DataResult.error(() -> "The stand-in writes no exclusion zones"); }
            public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<class_6874.class_7152, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) { return com.mojang.serialization.DataResult.error(() -> "The stand-in reads no exclusion zones: " + input); }
        };
        public class_7152() {}
        /**
         * Always false; the game excludes chunks near another structure set's starts.
         */
        public boolean method_41648(class_7869 a0, int a1, int a2) { return false; } // StructurePlacement.ExclusionZone.shouldExclude
    }
    // StructurePlacement.FrequencyReductionMethod
    public enum class_7154 {
        field_37782;
    }
}
