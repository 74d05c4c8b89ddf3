// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Structure
public class class_3195 {
    public class_3195() {}
    public class_3195(class_3195.class_7302 a0) { this.standinConfig = a0; } // Structure(Config)
    public java.util.Optional<class_3195.class_7150> method_38676(class_3195.class_7149 c) { return java.util.Optional.empty(); }
    /**
     * Null in this stub, where the game's Structure leaves getType abstract for each subclass to
     * return its own type.
     */
    public class_7151 method_41618() { return null; } // Structure.getType
    public static <S extends class_3195> com.mojang.serialization.Codec<S> method_42699(java.util.function.Function<class_3195.class_7302, S> f) { // Structure.createCodec
        return new com.mojang.serialization.Codec<S>() {
            // Encoding always fails here, while the game's codec writes the structure's config.
            public <T> com.mojang.serialization.DataResult<T> encode(S input, com.mojang.serialization.DynamicOps<T> ops, T prefix) { return com.mojang.serialization.DataResult.error(() -> "The stand-in writes no structures"); }
            public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<S, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                if (!(input instanceof com.google.gson.JsonObject json)) return com.mojang.serialization.DataResult.error(() -> "The stand-in reads structures from JSON only: " + input);
                return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(f.apply(class_3195.class_7302.standinRead(json.getAsJsonObject())), ops.empty()));
            }
        };
    }
    
    private class_3195.class_7302 standinConfig;
    public class_3195.class_7302 standinConfig() { return standinConfig; }
    public String toString() { return "Structure[" + getClass().getSimpleName() + "]"; }
    // Structure.Context
    public static class class_7149 {
        public class_7149() {}
        /** Stand-in: the context of one chunk (generator, noise config, random, chunk, height limits). */
        public class_7149(class_2794 generator, class_7138 noise, class_5819 random, class_1923 chunk, class_5539 heights) {
            this.standinGenerator = generator; this.standinNoise = noise; this.standinRandom = random; this.standinChunk = chunk; this.standinHeights = heights;
        }
        private class_2794 standinGenerator; private class_7138 standinNoise; private class_5819 standinRandom; private class_1923 standinChunk; private class_5539 standinHeights;
        public class_2794 comp_562() { return standinGenerator; } public class_7138 comp_564() { return standinNoise; } public class_5819 comp_566() { return standinRandom; } public class_1923 comp_568() { return standinChunk; } public class_5539 comp_569() { return standinHeights; }
    }
    // Structure.StructurePosition
    public static class class_7150 {
        public class_7150() {}
        public class_7150(Object a0) {}
        public class_7150(class_2338 a0, java.util.function.Consumer<class_6626> a1) { this.standinPos = a0; this.standinPieces = a1; }
        private class_2338 standinPos; private java.util.function.Consumer<class_6626> standinPieces;
        /** Stand-in: where the structure is (StructurePosition.position). */
        public class_2338 standinPos() { return standinPos; }
        /** Stand-in: the pieces this position generates (StructurePosition.generate). */
        public java.util.List<class_3443> standinPieces() { class_6626 c = new class_6626(); if (standinPieces != null) standinPieces.accept(c); return c.standinPieces(); }
    }
    // Structure.Config
    public static class class_7302 {
        public class_7302() {}
        
    // Structure.Config (stand-in: the biome tag, generation step and terrain adaptation named in the data file)
    public String standinBiomes = "", standinStep = "surface_structures", standinTerrainAdaptation = "none";
    public static class_3195.class_7302 standinRead(com.google.gson.JsonObject j) {
        class_3195.class_7302 c = new class_3195.class_7302();
        // Only a biomes string, such as a tag reference, is kept; a list of biomes leaves the
        // field empty and spawn_overrides is not read, unlike the game, which decodes both. A
        // missing step stays surface_structures here, though the game requires one.
        if (j.has("biomes") && j.get("biomes").isJsonPrimitive()) c.standinBiomes = j.get("biomes").getAsString();
        if (j.has("step")) c.standinStep = j.get("step").getAsString();
        if (j.has("terrain_adaptation")) c.standinTerrainAdaptation = j.get("terrain_adaptation").getAsString();
        return c;
    }
    }
}
