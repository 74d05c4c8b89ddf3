// Satin stand-in (impl): the one ShaderEffectManager; keeps every managed shader it made.
package ladysnake.satin.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import ladysnake.satin.api.managed.ManagedCoreShader;
import ladysnake.satin.api.managed.ManagedShaderEffect;
import ladysnake.satin.api.managed.ShaderEffectManager;
import net.minecraft.class_2960;
import net.minecraft.class_293;

public final class ReloadableShaderEffectManager implements ShaderEffectManager {
    public static final ReloadableShaderEffectManager INSTANCE = new ReloadableShaderEffectManager();

    /**
     * Nothing here listens for resource reloads, so the kept effects and core shaders are never
     * reset, while Satin's manager reloads every managed shader whenever shaders are reloaded.
     */
    private final List<ResettableManagedShaderEffect> effects = new ArrayList<>();
    private final List<ResettableManagedCoreShader> coreShaders = new ArrayList<>();

    private ReloadableShaderEffectManager() {}

    @Override
    public ManagedShaderEffect manage(class_2960 location) { return manage(location, null); }

    @Override
    public synchronized ManagedShaderEffect manage(class_2960 location, Consumer<ManagedShaderEffect> initCallback) {
        ResettableManagedShaderEffect effect = new ResettableManagedShaderEffect(location, initCallback);
        effects.add(effect);
        return effect;
    }

    @Override
    public ManagedCoreShader manageCoreShader(class_2960 location) { return manageCoreShader(location, null, null); }

    @Override
    public ManagedCoreShader manageCoreShader(class_2960 location, class_293 vertexFormat) {
        return manageCoreShader(location, vertexFormat, null);
    }

    @Override
    public synchronized ManagedCoreShader manageCoreShader(class_2960 location, class_293 vertexFormat,
                                                           Consumer<ManagedCoreShader> initCallback) {
        ResettableManagedCoreShader shader = new ResettableManagedCoreShader(location, vertexFormat, initCallback);
        coreShaders.add(shader);
        return shader;
    }

    @Override
    public synchronized void dispose(ManagedShaderEffect shader) {
        shader.release();
        effects.remove(shader);
    }

    @Override
    public synchronized void dispose(ManagedCoreShader shader) {
        shader.release();
        coreShaders.remove(shader);
    }

    public synchronized List<ResettableManagedShaderEffect> getManagedEffects() { return new ArrayList<>(effects); }

    public synchronized List<ResettableManagedCoreShader> getManagedCoreShaders() { return new ArrayList<>(coreShaders); }
}
