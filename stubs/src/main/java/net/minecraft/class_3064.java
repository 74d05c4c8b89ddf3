// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameModeCommand
public class class_3064 {
    public class_3064() {}
    private static int method_13387(com.mojang.brigadier.context.CommandContext<class_2168> c, java.util.Collection<class_3222> t, class_1934 m) { return 0; }
}
