// Stand-in host (not Minecraft, not Fabric): the console line "break X Y Z": the player mines the block there, as the game's block breaking does.
package standin.game;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

final class Breaking {
    private Breaking() {}

    /**
     * break X Y Z: the player attacks the block (Fabric's AttackBlockCallback); unless creative, holds the attack for the
     * ticks the block's breaking delta asks (none when it gives nothing: "[host] the block does not give"); then
     * ServerPlayerInteractionManager.tryBreakBlock ("[host] broke ID" when the block went).
     */
    static void breakBlock(Game game, class_3222 p, String rest) {
        class_2338 pos = Positions.block(rest, p.method_5671());
        class_1937 w = p.method_37908();
        class_2680 state = w.method_8320(pos);
        if (state == null || state.method_26215()) { game.host("no block at " + rest); return; }
        class_1269 r = AttackBlockCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, pos, class_2350.field_11036);
        if (r != class_1269.field_5811) { game.host("the attack on the block was taken (" + r + ")"); return; }
        if (!p.method_7337()) {
            float delta = state.method_26165(p, w, pos);
            if (delta <= 0f) { game.host("the block does not give"); return; }
            int ticks = delta >= 1f ? 0 : (int) Math.ceil(1f / delta);
            for (int i = 0; i < ticks; i++) game.tick();
            if (w.method_8320(pos) != state) { game.host("the block changed while it was mined"); return; }
        }
        if (p.field_13974.method_14266(pos)) game.host("broke " + class_7923.field_41175.method_10221(state.method_26204()));
        else game.host("breaking was cancelled");
    }
}
