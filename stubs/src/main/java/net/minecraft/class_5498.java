// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_5498 {
    public class_5498() {}
    public boolean method_31034() { return false; } // Perspective.isFirstPerson
}
