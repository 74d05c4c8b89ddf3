// Stand-in host (not Minecraft, not Fabric): the console lines of the host (commands, players, keys, use/attack/interact, chat, ticks, screens).
package standin.game;

import java.io.BufferedReader;
import java.io.IOException;

import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.impl.client.keybinding.KeyBindings;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2885;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_342;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_7471;
import net.minecraft.server.MinecraftServer;

/**
 * Lines: {@code /command ...} (as the current player, at his op level: 4 for the first to join, else as /op and /deop set it), {@code join NAME}, {@code as NAME},
 * {@code leave NAME}, {@code key ID}, {@code hold ID N}, {@code use}, {@code use X Y Z}, {@code attack TARGET},
 * {@code interact TARGET}, {@code trade N} (takes offer N of the merchant being traded with), {@code say TEXT}, {@code craft ID ...}, {@code break X Y Z}, {@code tick N}, {@code screen}, {@code click LABEL} (or {@code click X Y}, or on a handled screen {@code click slot N [right]} / {@code click outside [right]}, or {@code click recipe ID} in the screen's recipe book),
 * {@code wire} (print payloads from now on), {@code options} (the game's Options screen, as Esc then Options...),
 * {@code drop PATH} (a file dragged onto the open screen), {@code type TEXT} (into the screen's text field),
 * {@code sneak on|off}, {@code press ID} / {@code release ID} (a key kept down over the lines between), {@code quit}.
 * Blank lines and lines starting with # are skipped. TARGET: a player name, an entity id number, a selector
 * (@e[type=villager]), or an entity type (villager, minecraft:cow): the nearest such entity.
 */
final class Console {
    private final Game game;

    Console(Game game) { this.game = game; }

    void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (Boolean.TRUE.equals(game.settings.get("echo"))) game.print("> " + line);
            if (line.equals("quit") || line.equals("stop")) return;
            try {
                line(line);
            } catch (Throwable t) {
                game.error("'" + line + "' failed", t);
            }
        }
    }

    private void line(String line) {
        if (line.startsWith("/")) { command(line.substring(1)); return; }
        int sp = line.indexOf(' ');
        String verb = sp < 0 ? line : line.substring(0, sp);
        String rest = sp < 0 ? "" : line.substring(sp + 1).strip();
        switch (verb) {
            case "join" -> game.join(need(rest, "join NAME"));
            case "leave" -> game.leave(need(rest, "leave NAME"));
            case "as" -> game.as(need(rest, "as NAME"));
            case "tick" -> { int n = rest.isEmpty() ? 1 : Integer.parseInt(rest); for (int i = 0; i < n; i++) game.tick(); }
            case "key" -> key(need(rest, "key ID"));
            case "hold" -> hold(rest);
            case "use" -> use(rest);
            case "attack" -> attack(need(rest, "attack TARGET"));
            case "interact" -> interact(need(rest, "interact TARGET"));
            case "trade" -> trade(need(rest, "trade N"));
            case "say" -> say(rest);
            case "craft" -> Crafting.craft(game, me(), need(rest, "craft ID ..."));
            case "break" -> Breaking.breakBlock(game, me(), need(rest, "break X Y Z"));
            case "screen" -> screen();
            case "click" -> click(need(rest, "click LABEL"));
            case "wire" -> wire();
            case "options" -> game.client.method_1507(new class_429());
            case "drop" -> drop(need(rest, "drop PATH"));
            case "type" -> type(need(rest, "type TEXT"));
            case "close" -> { if (game.client.field_1755 != null) game.client.field_1755.method_25419(); } // Esc: the open screen closes
            case "scroll" -> scroll(need(rest, "scroll N"));
            case "mouse" -> mouse(need(rest, "mouse DX DY"));
            case "drag" -> drag(need(rest, "drag X1 Y1 X2 Y2"));
            case "sneak" -> sneak(need(rest, "sneak on|off"));
            case "press" -> press(need(rest, "press ID"), true);
            case "release" -> press(need(rest, "release ID"), false);
            default -> game.host("unknown console line: " + line);
        }
    }

    private String need(String arg, String usage) {
        if (arg.isEmpty()) throw new IllegalArgumentException("usage: " + usage);
        return arg;
    }

    private class_3222 me() {
        game.followRespawns();
        if (game.current == null || game.current.method_14239()) throw new IllegalStateException("no player: join NAME first");
        return game.current;
    }

    // ---- commands -------------------------------------------------------------------------

    private void command(String command) {
        class_3222 p = me();
        game.server.method_3734().method_44252(p.method_5671(), command);
    }

    // ---- keys (client) --------------------------------------------------------------------

    /** Presses the key for one client tick; what the client sent reaches the server at once. */
    private void key(String id) {
        class_304 k = game.key(id);
        if (k == null) return;
        KeyBindings.press(k);
        game.clientTick();
        KeyBindings.release(k);
        PayloadWire.flushToServer();
    }

    /** Holds the key for N game ticks (server and client), then releases it. */
    private void hold(String rest) {
        String[] parts = need(rest, "hold ID N").split("\\s+");
        class_304 k = game.key(parts[0]);
        if (k == null) return;
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        KeyBindings.press(k);
        for (int i = 0; i < n; i++) {
            if (i > 0) k.method_23481(true);
            game.tick();
        }
        KeyBindings.release(k);
        PayloadWire.flushToServer();
    }

    /** Keeps the key down (press) until release: the next lines run with it held, as a key held under another. */
    private void press(String id, boolean down) {
        class_304 k = game.key(id);
        if (k == null) return;
        if (down) KeyBindings.press(k); else KeyBindings.release(k);
        PayloadWire.flushToServer();
    }

    /** The sneak key held (on) or let go (off): the client's input and the player's sneaking on both sides, as the game's input and its packet set them. */
    private void sneak(String state) {
        boolean on = state.equalsIgnoreCase("on");
        class_304 key = KeyBindings.byTranslationKey("key.sneak"); // the key itself, which the keyboard input reads each tick
        if (key != null) { if (on) KeyBindings.press(key); else KeyBindings.release(key); }
        class_3222 p = me();
        p.method_5660(on);
        net.minecraft.class_746 cp = game.client.field_1724;
        if (cp != null) {
            if (cp.field_3913 != null) cp.field_3913.field_3903 = on;
            cp.method_5660(on);
        }
    }

    /** Turns the mouse wheel by N (up > 0) through the game's Mouse. */
    private void scroll(String n) {
        game.client.field_1729.method_1598(0L, 0.0, Double.parseDouble(n));
        PayloadWire.flushToServer();
    }

    /** Moves the mouse by DX DY through the game's Mouse (its cursor deltas, then updateMouse). */
    private void mouse(String rest) {
        String[] parts = rest.split("\\s+");
        class_312 m = game.client.field_1729;
        m.field_1789 += Double.parseDouble(parts[0]);
        m.field_1787 += Double.parseDouble(parts[1]);
        m.method_1606();
        PayloadWire.flushToServer();
    }

    // ---- use / attack (through the client) / interact (server side, as the game's packet handlers) ----

    /** use: the use key (the client's path); use X Y Z: the block used, as the server's handler of the client's packet. */
    private void use(String rest) {
        if (rest.isEmpty()) { me(); key("key.use"); return; }
        class_3222 p = me();
        class_2338 pos = Positions.block(rest, p.method_5671());
        class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5),
                class_2350.field_11036, pos, false);
        p.field_13987.method_12046(new class_2885(class_1268.field_5808, hit, 0)); // the client's PlayerInteractBlockC2SPacket, to the server's handler
    }

    /** A click of the attack key on the entity, on the client: Fabric API's ClientPreAttackCallback (true cancels), then the interaction manager's attack (its packet to the server). */
    private void attack(String target) {
        class_3222 p = me();
        class_1297 e = Targets.one(game, p, target);
        if (e == null) { game.host("no entity " + target); return; }
        class_310 c = game.client;
        if (!ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(c, c.field_1724, 1)) c.field_1761.method_2918(c.field_1724, e);
        PayloadWire.flushToServer();
    }

    private void interact(String target) {
        class_3222 p = me();
        class_1297 e = Targets.one(game, p, target);
        if (e == null) { game.host("no entity " + target); return; }
        class_1269 r = UseEntityCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808, e, null);
        if (r != class_1269.field_5811) return;
        r = p.method_7287(e, class_1268.field_5808);
        if ((r == null || r == class_1269.field_5811) && !p.method_5998(class_1268.field_5810).method_7960()) p.method_7287(e, class_1268.field_5810);
    }

    /** Takes offer N (from 0) of the merchant the player trades with, as the trade screen's result slot does. */
    private void trade(String n) {
        class_3222 p = me();
        for (class_1297 e : ((net.minecraft.class_3218) p.method_37908()).standinEntities()) {
            if (e instanceof net.minecraft.class_3988 m && m.method_8257() == p) {
                if (!m.standinTakeOffer(p, Integer.parseInt(n.strip()))) game.host("trade " + n + " failed");
                return;
            }
        }
        game.host("no merchant trades with " + p.method_7334().getName());
    }

    // ---- chat ----------------------------------------------------------------------------

    private void say(String text) {
        class_3222 p = me();
        game.server.method_3760().method_43512(new class_7471(text), p, new class_2556.class_7602());
    }

    // ---- payloads ------------------------------------------------------------------------

    /** From now on prints each payload a receiver handled ("[wire] S2C ns:id to NAME", "[wire] C2S ns:id from NAME") and each one dropped. */
    private void wire() {
        PayloadWire.setDeliveryListener(p -> game.print("[wire] " + (p.toClient() ? "S2C " : "C2S ") + PayloadWire.key(p.channel())
                + (p.toClient() ? " to " : " from ") + (p.player() == null ? "?" : p.player().method_7334().getName())));
        PayloadWire.setTrace(line -> game.print("[wire] " + line));
    }

    // ---- screens (client) ----------------------------------------------------------------

    private void screen() {
        class_437 s = game.client.field_1755;
        if (s == null) { game.print("[screen] none"); return; }
        game.print("[screen] " + class_310.standinScreenName(s));
        for (Object w : s.method_25396()) {
            String label = label(w);
            game.print("[screen]   " + class_310.standinScreenName(w) + (label == null ? "" : ": " + label)
                    + (w instanceof class_339 c && !c.field_22763 ? " [inactive]" : ""));
        }
    }

    private static String label(Object widget) {
        if (widget instanceof class_339 c) {
            class_2561 m = c.method_25369();
            if (m != null) return MinecraftServer.standinShow(m);
        }
        return null;
    }

    /** Drags with the left button from X1 Y1 to X2 Y2 on the open screen: press, one drag, release. */
    private void drag(String rest) {
        class_437 s = game.client.field_1755;
        if (s == null) { game.host("no screen open"); return; }
        String[] p = rest.split("\\s+");
        double x1 = Double.parseDouble(p[0]), y1 = Double.parseDouble(p[1]), x2 = Double.parseDouble(p[2]), y2 = Double.parseDouble(p[3]);
        s.method_25402(x1, y1, 0);
        s.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        s.method_25406(x2, y2, 0);
        PayloadWire.flushToServer();
    }

    /** Types the text, a character at a time, into the open screen's (first) text field. */
    private void type(String text) {
        class_437 s = game.client.field_1755;
        if (s == null) { game.host("no screen open"); return; }
        for (Object w : s.method_25396()) {
            if (w instanceof class_342 box) {
                for (char c : text.toCharArray()) box.method_25400(c, 0);
                return;
            }
        }
        game.host("no text field on " + class_310.standinScreenName(s));
    }

    /** Files dragged onto the game window: the open screen's filesDragged. */
    private void drop(String path) {
        class_437 s = game.client.field_1755;
        if (s == null) { game.host("no screen open"); return; }
        s.method_29638(java.util.List.of(java.nio.file.Path.of(path)));
    }

    /** Presses the open screen's widget with this label (its onPress, else onClick); client sends reach the server. */
    private void click(String wanted) {
        class_437 s = game.client.field_1755;
        if (s == null) { game.host("no screen open"); return; }
        if (wanted.strip().matches("slot \\d+( right)?|outside( right)?") && s instanceof net.minecraft.class_465<?> hs) {
            // click slot N [right]: the mouse on slot N of the handled screen (click outside: beside its background)
            String[] w = wanted.strip().split(" ");
            boolean outside = w[0].equals("outside");
            int n = outside ? -1 : Integer.parseInt(w[1]);
            if (!outside && (hs.field_2797 == null || n >= hs.field_2797.field_7761.size())) { game.host("no slot " + n + " on " + class_310.standinScreenName(s)); return; }
            net.minecraft.class_1735 slot = outside ? null : hs.field_2797.method_7611(n);
            double x = outside ? hs.field_2776 - 20 : hs.field_2776 + slot.standinX + 8, y = outside ? hs.field_2800 + 8 : hs.field_2800 + slot.standinY + 8;
            s.method_25402(x, y, wanted.strip().endsWith("right") ? 1 : 0);
            PayloadWire.flushToServer();
            return;
        }
        if (wanted.strip().matches("recipe \\S+")) {
            // click recipe ID: that recipe's button in the open screen's recipe book (RecipeBookProvider's widget, else a child widget)
            net.minecraft.class_507 book = s instanceof net.minecraft.class_518 p ? p.method_2659() : null;
            for (Object w : s.method_25396()) if (book == null && w instanceof net.minecraft.class_507 b) book = b;
            if (book == null) { game.host("no recipe book on " + class_310.standinScreenName(s)); return; }
            String id = wanted.strip().substring(7);
            if (!book.standinClickRecipe(new net.minecraft.class_2960(id), false)) game.host("no recipe " + id);
            PayloadWire.flushToServer();
            return;
        }
        if (wanted.strip().matches("\\d+ \\d+")) {
            // click X Y: a mouse click at those screen coordinates (screens that draw their own buttons)
            String[] xy = wanted.strip().split(" ");
            // one frame is drawn first with the mouse there (a DrawContext that draws nothing): screens that note what is under the mouse while drawing
            try { s.method_47413(new net.minecraft.class_332(), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0f); }
            catch (RuntimeException e) { game.error("drawing " + class_310.standinScreenName(s) + " failed", e); }
            s.method_25402(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0);
            PayloadWire.flushToServer();
            return;
        }
        Object hit = null;
        for (Object w : s.method_25396()) {
            String label = label(w);
            if (label != null && label.strip().equalsIgnoreCase(wanted.strip())) { hit = w; break; }
        }
        if (hit == null) {
            for (Object w : s.method_25396()) {
                String label = label(w);
                if (label != null && label.toLowerCase().contains(wanted.strip().toLowerCase())) { hit = w; break; }
            }
        }
        if (hit == null) { game.host("no widget '" + wanted + "' on " + class_310.standinScreenName(s)); return; }
        if (hit instanceof class_339 c && (!c.field_22763 || !c.field_22764)) { game.host("widget '" + wanted + "' is inactive"); return; }
        boolean done = Game.invoke(hit, "method_25306", new Class<?>[0])                                   // PressableWidget.onPress
                || Game.invoke(hit, "method_25348", new Class<?>[] {double.class, double.class}, 0.0, 0.0)   // ClickableWidget.onClick
                || Game.invoke(hit, "method_25402", new Class<?>[] {double.class, double.class, int.class}, 0.0, 0.0, 0); // mouseClicked
        if (!done) game.host("widget '" + wanted + "' cannot be pressed");
        PayloadWire.flushToServer();
    }
}
