// playerAnimator stand-in: an animation's timing (begin, end, stop, loop) and extra data; no keyframes are kept.
package dev.kosmx.playerAnim.core.data;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public final class KeyframeAnimation implements Supplier<UUID> {
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;
    public final Map<String, Object> extraData = new HashMap<>();
    private final UUID uuid;

    public KeyframeAnimation(String name, int beginTick, int endTick, int stopTick, boolean isInfinite, int returnToTick) {
        this.beginTick = beginTick;
        this.endTick = Math.max(beginTick, endTick);
        this.stopTick = Math.max(this.endTick, stopTick);
        this.isInfinite = isInfinite;
        this.returnToTick = returnToTick;
        extraData.put("name", name);
        this.uuid = UUID.nameUUIDFromBytes(String.valueOf(name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return String.valueOf(extraData.get("name")); }

    public int getLength() { return stopTick; }

    /** Whether the animation still plays at this tick (from 0 up to stopTick, or forever when looping). */
    public boolean isPlayingAt(int tick) { return isInfinite || (tick >= 0 && tick < stopTick); }

    @Override
    public UUID get() { return uuid; }

    @Override
    public String toString() {
        return "KeyframeAnimation[" + getName() + ", " + beginTick + ".." + endTick + " stop " + stopTick
            + (isInfinite ? " loop->" + returnToTick : "") + "]";
    }
}
