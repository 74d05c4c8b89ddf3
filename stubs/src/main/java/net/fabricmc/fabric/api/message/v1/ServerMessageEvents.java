// Stand-in of Fabric API's ServerMessageEvents: chat, game and command messages on the server (ALLOW_* stop at the first false).
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7471;
import net.minecraft.server.MinecraftServer;

/**
 * The params argument is MessageType.Parameters (class_2556.class_7602) in the game; it is typed Object here until
 * the game stand-in has that class.
 */
public final class ServerMessageEvents {
    private ServerMessageEvents() {}

    /** Before a player's chat message is broadcast; the first false drops it (CHAT_MESSAGE is then not invoked). */
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = EventFactory.createArrayBacked(AllowChatMessage.class, listeners -> (message, sender, params) -> {
        for (AllowChatMessage l : listeners) if (!l.allowChatMessage(message, sender, params)) return false;
        return true;
    });

    /** Before a game (system) message is broadcast; the first false drops it. */
    public static final Event<AllowGameMessage> ALLOW_GAME_MESSAGE = EventFactory.createArrayBacked(AllowGameMessage.class, listeners -> (server, message, overlay) -> {
        for (AllowGameMessage l : listeners) if (!l.allowGameMessage(server, message, overlay)) return false;
        return true;
    });

    /** Before a command message (/say, /me, /msg...) is broadcast; the first false drops it. */
    public static final Event<AllowCommandMessage> ALLOW_COMMAND_MESSAGE = EventFactory.createArrayBacked(AllowCommandMessage.class, listeners -> (message, source, params) -> {
        for (AllowCommandMessage l : listeners) if (!l.allowCommandMessage(message, source, params)) return false;
        return true;
    });

    /** After a chat message was broadcast. */
    public static final Event<ChatMessage> CHAT_MESSAGE = EventFactory.createArrayBacked(ChatMessage.class, listeners -> (message, sender, params) -> {
        for (ChatMessage l : listeners) l.onChatMessage(message, sender, params);
    });

    /** After a game message was broadcast. */
    public static final Event<GameMessage> GAME_MESSAGE = EventFactory.createArrayBacked(GameMessage.class, listeners -> (server, message, overlay) -> {
        for (GameMessage l : listeners) l.onGameMessage(server, message, overlay);
    });

    /** After a command message was broadcast. */
    public static final Event<CommandMessage> COMMAND_MESSAGE = EventFactory.createArrayBacked(CommandMessage.class, listeners -> (message, source, params) -> {
        for (CommandMessage l : listeners) l.onCommandMessage(message, source, params);
    });

    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, net.minecraft.class_2556.class_7602 params);
    }

    @FunctionalInterface
    public interface AllowGameMessage {
        boolean allowGameMessage(MinecraftServer server, class_2561 message, boolean overlay);
    }

    @FunctionalInterface
    public interface AllowCommandMessage {
        boolean allowCommandMessage(class_7471 message, class_2168 source, net.minecraft.class_2556.class_7602 params);
    }

    @FunctionalInterface
    public interface ChatMessage {
        void onChatMessage(class_7471 message, class_3222 sender, net.minecraft.class_2556.class_7602 params);
    }

    @FunctionalInterface
    public interface GameMessage {
        void onGameMessage(MinecraftServer server, class_2561 message, boolean overlay);
    }

    @FunctionalInterface
    public interface CommandMessage {
        void onCommandMessage(class_7471 message, class_2168 source, net.minecraft.class_2556.class_7602 params);
    }
}
