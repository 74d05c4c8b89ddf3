// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Structure
public class class_3195 {
    public class_3195() {}
    public class_3195(class_3195.class_7302 a0) { this.standinConfig = a0; } // Structure(Config)
    public java.util.Optional<class_3195.class_7150> method_38676(class_3195.class_7149 c) { return java.util.Optional.empty(); }
    public class_7151 method_41618() { return null; } // Structure.getType
    public static <S extends class_3195> com.mojang.serialization.Codec<S> method_42699(java.util.function.Function<class_3195.class_7302, S> f) { // Structure.createCodec
        return new com.mojang.serialization.Codec<S>() {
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
        public class_2794 comp_562() { return null; } public class_7138 comp_564() { return null; } public class_5819 comp_566() { return null; } public class_1923 comp_568() { return null; } public class_5539 comp_569() { return null; }
    }
    // Structure.StructurePosition
    public static class class_7150 {
        public class_7150() {}
        public class_7150(Object a0) {}
        public class_7150(class_2338 a0, java.util.function.Consumer<class_6626> a1) {}
    }
    // Structure.Config
    public static class class_7302 {
        public class_7302() {}
        
    // Structure.Config (stand-in: the biome tag, generation step and terrain adaptation named in the data file)
    public String standinBiomes = "", standinStep = "surface_structures", standinTerrainAdaptation = "none";
    public static class_3195.class_7302 standinRead(com.google.gson.JsonObject j) {
        class_3195.class_7302 c = new class_3195.class_7302();
        if (j.has("biomes") && j.get("biomes").isJsonPrimitive()) c.standinBiomes = j.get("biomes").getAsString();
        if (j.has("step")) c.standinStep = j.get("step").getAsString();
        if (j.has("terrain_adaptation")) c.standinTerrainAdaptation = j.get("terrain_adaptation").getAsString();
        return c;
    }
    }
}
