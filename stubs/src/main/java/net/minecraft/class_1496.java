// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AbstractHorseEntity
public class class_1496 extends class_1429 implements class_5146 {
    public class_1496() {}
    
    protected class_1277 field_6962; // AbstractHorseEntity.items
}
