// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MessageCommand
public class class_3082 {
    public class_3082() {}
    /** Each target is told the message; the sender sees what was sent. */
private static void method_13462(class_2168 s, java.util.Collection<class_3222> t, class_7471 m) { // MessageCommand.execute
    for (class_3222 p : t) {
        p.method_43496(class_2561.method_43469("commands.message.display.incoming", s.method_9223(), m.method_46291()).method_27692(class_124.field_1080));
        s.method_9226(() -> class_2561.method_43469("commands.message.display.outgoing", p.method_5476(), m.method_46291()).method_27692(class_124.field_1080), false);
    }
}
    
/** Registers /msg, /tell and /w. */
public static void method_13461(com.mojang.brigadier.CommandDispatcher<class_2168> a0) { // MessageCommand.register
    com.mojang.brigadier.tree.LiteralCommandNode<class_2168> msg = a0.register(class_2170.method_9247("msg")
            .then(class_2170.method_9244("targets", class_2186.method_9308())
                    .then(class_2170.method_9244("message", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                            .executes(c -> {
                                java.util.Collection<class_3222> targets = class_2186.method_9312(c, "targets");
                                method_13462(c.getSource(), targets, new class_7471(com.mojang.brigadier.arguments.StringArgumentType.getString(c, "message")));
                                return targets.size();
                            }))));
    a0.register(class_2170.method_9247("tell").redirect(msg));
    a0.register(class_2170.method_9247("w").redirect(msg));
}
}
