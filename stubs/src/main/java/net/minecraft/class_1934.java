// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameMode
public enum class_1934 {
    field_9215, field_9216, field_9219, field_9220;
    // SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
public int method_8379() { return this == field_9215 ? 0 : this == field_9220 ? 1 : this == field_9216 ? 2 : 3; } // GameMode.getId
    public class_2561 method_8383() { return class_2561.method_43471("gameMode." + method_8381()); } // GameMode.getTranslatableName
    public static class_1934 method_8384(int a0) { for (class_1934 m : values()) if (m.method_8379() == a0) return m; return field_9215; } // GameMode.byId
    
public String method_8381() { return this == field_9215 ? "survival" : this == field_9220 ? "creative" : this == field_9216 ? "adventure" : "spectator"; } // GameMode.getName
public static class_1934 method_8385(String a0, class_1934 a1) { for (class_1934 m : values()) if (m.method_8381().equals(a0)) return m; return a1; } // GameMode.byName
}
