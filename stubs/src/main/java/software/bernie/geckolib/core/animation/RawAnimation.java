// GeckoLib stand-in: an ordered list of named animation stages, built fluently (begin().thenLoop(...)).
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { return then(animationName, Animation.LoopType.DEFAULT); }

    public RawAnimation thenLoop(String animationName) { return then(animationName, Animation.LoopType.LOOP); }

    public RawAnimation thenPlayAndHold(String animationName) { return then(animationName, Animation.LoopType.HOLD_ON_LAST_FRAME); }

    public RawAnimation thenPlayXTimes(String animationName, int times) {
        for (int i = 0; i < times; i++) then(animationName, i == times - 1 ? Animation.LoopType.DEFAULT : Animation.LoopType.PLAY_ONCE);
        return this;
    }

    public RawAnimation thenWait(int ticks) {
        stages.add(new Stage("internal.wait", Animation.LoopType.PLAY_ONCE, ticks));
        return this;
    }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        stages.add(new Stage(animationName, loopType, 0));
        return this;
    }

    /**
     * Gives a read-only view in this stub, so adding to the returned list throws; GeckoLib hands
     * back its own stage list.
     */
    public List<Stage> getAnimationStages() { return Collections.unmodifiableList(stages); }

    /** Name of the first stage, or null for an empty animation. */
    public String firstAnimationName() { return stages.isEmpty() ? null : stages.get(0).animationName(); }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof RawAnimation other && stages.equals(other.stages));
    }

    @Override
    public int hashCode() { return Objects.hash(stages); }

    @Override
    public String toString() { return "RawAnimation" + stages; }

    public record Stage(String animationName, Animation.LoopType loopType, int additionalTicks) {
    }
}
