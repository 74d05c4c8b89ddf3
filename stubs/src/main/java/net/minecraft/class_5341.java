// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a loot condition, kept in its data-file (JSON) form.
package net.minecraft;

// LootCondition
public class class_5341 {
    public class_5341() {}
        // LootCondition.Builder
        public static class class_210 {
        public class_210() {}
        /** Stand-in: the condition as the data files write it. */
        public com.google.gson.JsonObject standinJson = new com.google.gson.JsonObject();
    }
}
