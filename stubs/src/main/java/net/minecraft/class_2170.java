// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CommandManager
public class class_2170 {
    public class_2170() {}
    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<class_2168, T> method_9244(String a0, com.mojang.brigadier.arguments.ArgumentType<T> a1) { return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(a0, a1); } // CommandManager.argument
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168> method_9247(String a0) { return com.mojang.brigadier.builder.LiteralArgumentBuilder.literal(a0); } // CommandManager.literal
    
private final com.mojang.brigadier.CommandDispatcher<class_2168> dispatcher = new com.mojang.brigadier.CommandDispatcher<>();
public com.mojang.brigadier.CommandDispatcher<class_2168> method_9235() { return dispatcher; } // CommandManager.getDispatcher
/** Runs command (a leading / is dropped) as source; syntax errors and failures go back to the source. Returns the result (0 on failure). */
public int method_44252(class_2168 a0, String a1) { // CommandManager.executeWithPrefix
    String command = a1.startsWith("/") ? a1.substring(1) : a1;
    try {
        return dispatcher.execute(command, a0);
    } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
        com.mojang.brigadier.Message raw = e.getRawMessage();
        a0.method_9213(raw instanceof class_2561 t ? t : class_2561.method_43470(raw.getString()));
        if (e.getInput() != null && e.getCursor() >= 0) {
            int cursor = Math.min(e.getInput().length(), e.getCursor());
            String before = e.getInput().substring(Math.max(0, cursor - 10), cursor);
            // The game builds this line as styled text, with the rest underlined in red and a
            // translated marker that can be clicked to suggest the command; here it is one plain
            // string.
            a0.method_9213(class_2561.method_43470((cursor > 10 ? "..." : "") + before + e.getInput().substring(cursor) + "<--[HERE]"));
        }
        return 0;
    } catch (RuntimeException | LinkageError e) {
        a0.method_9213(class_2561.method_43469("command.failed"));
        net.minecraft.server.MinecraftServer.standinError("command /" + command + " failed", e);
        return 0;
    }
}
        public enum class_5364 {
        field_25419, field_25420, field_25421;
    }
}
