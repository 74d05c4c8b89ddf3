// Satin stand-in: called after the world is rendered (before the hand and HUD); the host fires it.
package ladysnake.satin.api.event;

import net.minecraft.class_4184;
import net.minecraft.class_4587;

@FunctionalInterface
public interface PostWorldRenderCallbackV2 {
    CallbackEvent<PostWorldRenderCallbackV2> EVENT = new CallbackEvent<>(listeners -> (matrices, camera, tickDelta, nanoTime) -> {
        for (PostWorldRenderCallbackV2 listener : listeners) listener.onWorldRendered(matrices, camera, tickDelta, nanoTime);
    });

    void onWorldRendered(class_4587 matrices, class_4184 camera, float tickDelta, long nanoTime);
}
