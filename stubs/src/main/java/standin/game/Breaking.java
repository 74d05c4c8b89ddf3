// Stand-in host (not Minecraft, not Fabric): the console line "break X Y Z": the player mines the block there, as the game's block breaking does.
package standin.game;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_3225;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

final class Breaking {
    private Breaking() {}

    /**
     * break X Y Z: the client attacks the block: PlayerActionC2SPacket START_DESTROY_BLOCK to the server's network handler
     * (Fabric's AttackBlockCallback runs there; creative and instant blocks break at once); unless that ended it, holds the
     * attack for the ticks the block's breaking delta asks (none when it gives nothing: "[host] the block does not give",
     * then ABORT), then STOP_DESTROY_BLOCK. "[host] broke ID" when the block went; else what the server did.
     */
    static void breakBlock(Game game, class_3222 p, String rest) {
        class_2338 pos = Positions.block(rest, p.method_5671());
        class_1937 w = p.method_37908();
        class_2680 state = w.method_8320(pos);
        if (state == null || state.method_26215()) { game.host("no block at " + rest); return; }
        class_3225 im = p.field_13974;
        send(p, class_2846.class_2847.field_12968, pos);
        if ("started".equals(im.standinOutcome)) {
            float delta = state.method_26165(p, w, pos);
            if (delta <= 0f) { game.host("the block does not give"); send(p, class_2846.class_2847.field_12971, pos); return; }
            int ticks = (int) Math.ceil(1f / delta);
            for (int i = 0; i < ticks; i++) game.tick();
            if (w.method_8320(pos) != state) { game.host("the block changed while it was mined"); send(p, class_2846.class_2847.field_12971, pos); return; }
            send(p, class_2846.class_2847.field_12973, pos);
        }
        String outcome = String.valueOf(im.standinOutcome);
        switch (outcome) {
            case "broken" -> game.host("broke " + class_7923.field_41175.method_10221(state.method_26204()));
            case "cancelled" -> game.host("breaking was cancelled");
            case "too far" -> game.host("the block is out of reach");
            default -> game.host(outcome.startsWith("taken") ? "the attack on the block was " + outcome : "the block was not broken (" + outcome + ")");
        }
    }

    /** The client's PlayerActionC2SPacket for the block, handled by the server player's network handler. */
    private static void send(class_3222 p, class_2846.class_2847 action, class_2338 pos) {
        p.field_13987.method_12066(new class_2846(action, pos, class_2350.field_11036));
    }
}
