// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a loot entry, kept in its data-file (JSON) form.
package net.minecraft;

// LootPoolEntry
public class class_79 {
    public class_79() {}
        // LootPoolEntry.Builder
        public static class class_80 {
        public class_80() {}
        /** Stand-in: the entry as the data files write it. */
        public com.google.gson.JsonObject standinJson = new com.google.gson.JsonObject();
    }
}
