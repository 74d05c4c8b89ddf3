// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the boolean game rules the mod reads (and doMobSpawning, for the natural spawning), with their vanilla defaults (one set per server).
package net.minecraft;

// GameRules
public class class_1928 {
    private static final java.util.Map<String, class_1928.class_4313> STANDIN_KEYS = new java.util.LinkedHashMap<>();
    public static class_1928.class_4313 field_19389 = new class_1928.class_4313("keepInventory", false); // GameRules.KEEP_INVENTORY
    public static class_1928.class_4313 field_19398 = new class_1928.class_4313("showDeathMessages", true); // GameRules.SHOW_DEATH_MESSAGES
    public static class_1928.class_4313 standinDoMobSpawning = new class_1928.class_4313("doMobSpawning", true); // GameRules.DO_MOB_SPAWNING
    public class_1928() {}
    public boolean method_8355(class_1928.class_4313 a0) { Boolean v = standinValues.get(a0); return v != null ? v : a0 != null && a0.standinDefault; } // GameRules.getBoolean
    private final java.util.Map<class_1928.class_4313, Boolean> standinValues = new java.util.HashMap<>();
    /** Stand-in: sets a rule (the /gamerule command). */
    public void standinSet(class_1928.class_4313 key, boolean value) { standinValues.put(key, value); }
    /** Stand-in: the rule of that name (null: none). */
    public static class_1928.class_4313 standinKey(String name) { return STANDIN_KEYS.get(name); }
    // GameRules.Key
    public static class class_4313 {
        public class_4313() { this("unnamed", false); }
        class_4313(String name, boolean def) { this.standinName = name; this.standinDefault = def; STANDIN_KEYS.put(name, this); }
        final String standinName;
        final boolean standinDefault;
        /** GameRules.Key.getName. */
        public String method_20771() { return standinName; }
        @Override public String toString() { return standinName; }
    }
}
