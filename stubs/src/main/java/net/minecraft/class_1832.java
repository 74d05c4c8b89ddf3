// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1832 {
    
    default int method_8025() { return this instanceof class_1834 m ? m.standinDurability() : 0; } // ToolMaterial.getDurability
}
