// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MessageArgumentType
public class class_2196 implements com.mojang.brigadier.arguments.ArgumentType<class_2561> {
    public class_2196() {}
    public static class_2561 method_9339(com.mojang.brigadier.context.CommandContext<class_2168> c, String n) { return c.getArgument(n, class_2561.class); } // getMessage
    public static class_2196 method_9340() { return new class_2196(); } // message
    public class_2561 parse(com.mojang.brigadier.StringReader r) { String s = r.getRemaining(); r.setCursor(r.getTotalLength()); return class_2561.method_43470(s); }
}
