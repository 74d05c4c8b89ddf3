// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameModeCommand
public class class_3064 {
    public class_3064() {}
    /** Sets the mode of each target (changeGameMode) and reports those that changed. */
private static int method_13387(com.mojang.brigadier.context.CommandContext<class_2168> c, java.util.Collection<class_3222> t, class_1934 m) { // GameModeCommand.execute
    int n = 0;
    for (class_3222 p : t) {
        if (p.method_7336(m)) {
            method_13390(c.getSource(), p, m);
            n++;
        }
    }
    return n;
}
    
/** Registers /gamemode (level 2). */
public static void method_13380(com.mojang.brigadier.CommandDispatcher<class_2168> a0) { // GameModeCommand.register
    com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("gamemode").requires(s -> s.method_9259(2));
    for (class_1934 mode : class_1934.values()) {
        root.then(class_2170.method_9247(mode.method_8381())
                .executes(c -> method_13387(c, java.util.List.of(c.getSource().method_9207()), mode))
                .then(class_2170.method_9244("target", class_2186.method_9308())
                        .executes(c -> method_13387(c, class_2186.method_9312(c, "target"), mode))));
    }
    a0.register(root);
}
private static void method_13390(class_2168 a0, class_3222 a1, class_1934 a2) { // GameModeCommand.sendFeedback
    class_2561 mode = class_2561.method_43471("gameMode." + a2.method_8381());
    if (a0.method_9228() == a1) {
        a0.method_9226(() -> class_2561.method_43469("commands.gamemode.success.self", mode), true);
    } else {
        // This stub always tells the target of the change, whereas Minecraft sends this message
        // only while the sendCommandFeedback game rule is on.
        a1.method_43496(class_2561.method_43469("gameMode.changed", mode));
        a0.method_9226(() -> class_2561.method_43469("commands.gamemode.success.other", a1.method_5476(), mode), true);
    }
}
}
