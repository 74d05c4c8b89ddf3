// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerListHud
public class class_355 {
    public class_355() {}
    public class_2561 method_1918(class_640 a0) { return null; } // PlayerListHud.getPlayerName
}
