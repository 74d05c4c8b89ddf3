// Satin stand-in: makes and keeps managed post shaders and core shaders.
package ladysnake.satin.api.managed;

import java.util.function.Consumer;
import ladysnake.satin.impl.ReloadableShaderEffectManager;
import net.minecraft.class_2960;
import net.minecraft.class_293;

public interface ShaderEffectManager {
    static ShaderEffectManager getInstance() { return ReloadableShaderEffectManager.INSTANCE; }

    ManagedShaderEffect manage(class_2960 location);

    ManagedShaderEffect manage(class_2960 location, Consumer<ManagedShaderEffect> initCallback);

    ManagedCoreShader manageCoreShader(class_2960 location);

    ManagedCoreShader manageCoreShader(class_2960 location, class_293 vertexFormat);

    ManagedCoreShader manageCoreShader(class_2960 location, class_293 vertexFormat, Consumer<ManagedCoreShader> initCallback);

    void dispose(ManagedShaderEffect shader);

    void dispose(ManagedCoreShader shader);
}
