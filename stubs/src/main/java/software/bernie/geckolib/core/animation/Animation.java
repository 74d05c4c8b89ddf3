// GeckoLib stand-in: how an animation stage repeats (loop types only; no keyframes are loaded).
package software.bernie.geckolib.core.animation;

public final class Animation {
    private Animation() {}

    public enum LoopType {
        DEFAULT,
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME,
        LOOP;

        public boolean shouldPlayAgain() { return this == LOOP; }
    }
}
