// GeckoLib stand-in: what an animation state handler answers for a frame.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
