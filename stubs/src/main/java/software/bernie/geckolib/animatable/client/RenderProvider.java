// GeckoLib stand-in: what an item hands out to render it on the client (its custom item renderer).
package software.bernie.geckolib.animatable.client;

import net.minecraft.class_756;

public interface RenderProvider {
    RenderProvider DEFAULT = new RenderProvider() {};

    static RenderProvider of(Object provider) {
        return provider instanceof RenderProvider renderProvider ? renderProvider : DEFAULT;
    }

    default class_756 getCustomRenderer() { return Holder.PLAIN; }

    final class Holder {
        private Holder() {}

        static final class_756 PLAIN = new class_756();
    }
}
