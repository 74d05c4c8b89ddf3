// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ToolMaterials
public enum class_1834 implements class_1832 {
    field_8922, field_8923, field_8930;
    
    public int standinDurability() { switch (name()) { case "field_8922": return 59; case "field_8927": return 131; case "field_8923": return 250; case "field_8930": return 1561; case "field_8929": return 32; case "field_22033": return 2031; default: return 0; } }
}
