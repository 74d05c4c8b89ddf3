// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a loot pool: rolls, weighted entries, conditions (the data-file form, evaluated by LootTable).
package net.minecraft;

// LootPool
public class class_55 {
    public class_55() {}
    public static class_55.class_56 method_347() { return new class_55.class_56(); } // LootPool.builder
        // LootPool.Builder
        public static class class_56 {
        public class_56() { standinJson.addProperty("rolls", 1); standinJson.add("entries", new com.google.gson.JsonArray()); }
        /** Stand-in: the pool as the data files write it. */
        public final com.google.gson.JsonObject standinJson = new com.google.gson.JsonObject();
        public class_55.class_56 method_351(class_79.class_80 a0) { standinJson.getAsJsonArray("entries").add(a0.standinJson); return this; } // LootPool.Builder.with
        public class_55.class_56 method_356(class_5341.class_210 a0) { // LootPool.Builder.conditionally
            if (!standinJson.has("conditions")) standinJson.add("conditions", new com.google.gson.JsonArray());
            standinJson.getAsJsonArray("conditions").add(a0.standinJson);
            return this;
        }
    }
}
