// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpriteIdentifier
public class class_4730 {
    public class_4730() {}
    public class_1058 method_24148() { return null; } // SpriteIdentifier.getSprite
}
