// playerAnimator stand-in: a player's animation layers by priority; higher priorities are applied last and win.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnimationStack implements IAnimation {
    private record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public synchronized void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    public synchronized boolean removeLayer(IAnimation layer) { return layers.removeIf(l -> l.animation() == layer); }

    public synchronized boolean removeLayer(int priority) { return layers.removeIf(l -> l.priority() == priority); }

    /** The layers, lowest priority first. */
    public synchronized List<IAnimation> getLayers() {
        List<IAnimation> out = new ArrayList<>();
        for (Layer l : layers) out.add(l.animation());
        return out;
    }

    @Override
    public synchronized boolean isActive() {
        for (Layer l : layers) if (l.animation().isActive()) return true;
        return false;
    }

    @Override
    public synchronized void tick() {
        for (Layer l : layers) if (l.animation().isActive()) l.animation().tick();
    }

    @Override
    public synchronized void setupAnim(float tickDelta) {
        for (Layer l : layers) if (l.animation().isActive()) l.animation().setupAnim(tickDelta);
    }

    @Override
    public synchronized Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        Vec3f value = value0;
        for (Layer l : layers) if (l.animation().isActive()) value = l.animation().get3DTransform(modelName, type, tickDelta, value);
        return value;
    }

    @Override
    public synchronized FirstPersonMode getFirstPersonMode(float tickDelta) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            IAnimation a = layers.get(i).animation();
            if (a.isActive()) {
                FirstPersonMode mode = a.getFirstPersonMode(tickDelta);
                if (mode != FirstPersonMode.NONE) return mode;
            }
        }
        return FirstPersonMode.NONE;
    }

    @Override
    public synchronized FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            IAnimation a = layers.get(i).animation();
            if (a.isActive() && a.getFirstPersonMode(tickDelta) != FirstPersonMode.NONE) return a.getFirstPersonConfiguration(tickDelta);
        }
        return new FirstPersonConfiguration();
    }
}
