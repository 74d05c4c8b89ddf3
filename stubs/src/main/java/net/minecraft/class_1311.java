// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnGroup
public enum class_1311 {
    field_17715, field_6294, field_6302, field_6303;
    
    public static class_1311 standinGroup(String name) { switch (name) { case "monster": return field_6302; case "creature": return field_6294; case "ambient": return field_6303; case "misc": return field_17715; default: return values()[0]; } }
}
