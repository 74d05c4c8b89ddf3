// playerAnimator stand-in: animations by id; looked up in assets/<namespace>/player_animation(s)/<path>.json on the class path when not registered.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_2960;

public final class PlayerAnimationRegistry {
    private static final Map<class_2960, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    private PlayerAnimationRegistry() {}

    /** The animation with this id, or null when there is none. */
    public static synchronized KeyframeAnimation getAnimation(class_2960 identifier) {
        if (identifier == null) return null;
        KeyframeAnimation animation = ANIMATIONS.get(identifier);
        if (animation == null) {
            animation = load(identifier);
            if (animation != null) ANIMATIONS.put(identifier, animation);
        }
        return animation;
    }

    public static Optional<KeyframeAnimation> getAnimationOptional(class_2960 identifier) {
        return Optional.ofNullable(getAnimation(identifier));
    }

    public static synchronized Map<class_2960, KeyframeAnimation> getAnimations() { return new HashMap<>(ANIMATIONS); }

    /** Makes an animation available under this id (what a resource reload does for the real library). */
    public static synchronized void register(class_2960 identifier, KeyframeAnimation animation) {
        ANIMATIONS.put(identifier, animation);
    }

    private static KeyframeAnimation load(class_2960 id) {
        String namespace = id.method_12836();
        String path = id.method_12832();
        if (namespace == null || path == null) return null;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = PlayerAnimationRegistry.class.getClassLoader();
        for (String folder : new String[] {"player_animation", "player_animations"}) {
            String resource = "assets/" + namespace + "/" + folder + "/" + path + ".json";
            try (InputStream in = loader.getResourceAsStream(resource)) {
                if (in == null) continue;
                return parse(id.toString(), JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                return new KeyframeAnimation(id.toString(), 0, 20, 20, false, 0);
            }
        }
        return null;
    }

    /** Reads the timing of an Emotecraft-style file: {"emote": {beginTick, endTick, stopTick, isLoop, returnTick}}. */
    private static KeyframeAnimation parse(String name, JsonElement root) {
        JsonObject emote = root.isJsonObject() && root.getAsJsonObject().has("emote")
            ? root.getAsJsonObject().getAsJsonObject("emote") : new JsonObject();
        // Only the timing fields are read, while the library's deserializer also reads each body
        // part's keyframes, which this stub's KeyframeAnimation cannot hold.
        int begin = intOf(emote, "beginTick", 0);
        int end = intOf(emote, "endTick", begin + 20);
        int stop = intOf(emote, "stopTick", end);
        boolean loop = emote.has("isLoop") && emote.get("isLoop").getAsBoolean();
        int returnTick = intOf(emote, "returnTick", begin);
        return new KeyframeAnimation(name, begin, end, stop, loop, returnTick);
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : fallback;
    }
}
