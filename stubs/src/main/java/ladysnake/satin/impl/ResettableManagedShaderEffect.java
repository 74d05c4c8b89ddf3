// Satin stand-in (impl): a managed post shader that records uniforms and render calls instead of drawing.
package ladysnake.satin.impl;

import java.util.function.Consumer;
import ladysnake.satin.api.managed.ManagedShaderEffect;
import ladysnake.satin.api.managed.uniform.SamplerUniform;
import ladysnake.satin.api.managed.uniform.Uniform1f;
import ladysnake.satin.api.managed.uniform.Uniform1i;
import ladysnake.satin.api.managed.uniform.Uniform2f;
import ladysnake.satin.api.managed.uniform.Uniform3f;
import ladysnake.satin.api.managed.uniform.Uniform4f;
import ladysnake.satin.api.managed.uniform.UniformMat4;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import org.joml.Matrix4f;

public class ResettableManagedShaderEffect implements ManagedShaderEffect {
    private final class_2960 location;
    private final Consumer<ManagedShaderEffect> initCallback;
    private final ManagedUniforms uniforms = new ManagedUniforms();
    private boolean initialized;
    private boolean errored;
    private int renderCount;
    private float lastTickDelta;

    public ResettableManagedShaderEffect(class_2960 location, Consumer<ManagedShaderEffect> initCallback) {
        this.location = location;
        this.initCallback = initCallback;
    }

    @Override public class_2960 getLocation() { return location; }

    @Override public boolean isInitialized() { return initialized; }

    @Override public boolean isErrored() { return errored; }

    /** Marks the effect as failed to load (as a missing shader file would). */
    public void setErrored(boolean errored) { this.errored = errored; }

    @Override
    public void release() {
        // Only clears the flag, so the next render runs the init callback again; Satin also closes
        // the loaded post effect.
        initialized = false;
    }

    /**
     * Runs the callback only on the first render after construction or release, and never while
     * errored; failure comes only from setErrored, not from loading a shader file as in Satin.
     */
    private void initialize() {
        if (initialized || errored) return;
        initialized = true;
        if (initCallback != null) initCallback.accept(this);
    }

    @Override
    public void render(float tickDelta) {
        initialize();
        if (errored) return;
        // Counts the call and keeps tickDelta instead of drawing the post effect to the screen as
        // Satin does.
        renderCount++;
        lastTickDelta = tickDelta;
    }

    /** How many times render was called while usable. */
    public int getRenderCount() { return renderCount; }

    public float getLastTickDelta() { return lastTickDelta; }

    public ManagedUniforms getUniforms() { return uniforms; }

    @Override public void setUniformValue(String name, int value) { uniforms.setInts(name, value); }
    @Override public void setUniformValue(String name, int v0, int v1) { uniforms.setInts(name, v0, v1); }
    @Override public void setUniformValue(String name, int v0, int v1, int v2) { uniforms.setInts(name, v0, v1, v2); }
    @Override public void setUniformValue(String name, int v0, int v1, int v2, int v3) { uniforms.setInts(name, v0, v1, v2, v3); }
    @Override public void setUniformValue(String name, float value) { uniforms.setFloats(name, value); }
    @Override public void setUniformValue(String name, float v0, float v1) { uniforms.setFloats(name, v0, v1); }
    @Override public void setUniformValue(String name, float v0, float v1, float v2) { uniforms.setFloats(name, v0, v1, v2); }
    @Override public void setUniformValue(String name, float v0, float v1, float v2, float v3) { uniforms.setFloats(name, v0, v1, v2, v3); }
    @Override public void setUniformValue(String name, Matrix4f value) { uniforms.setMatrix(name, value); }

    @Override public void setSamplerUniform(String name, class_1044 texture) { uniforms.setSampler(name, texture); }
    @Override public void setSamplerUniform(String name, int textureName) { uniforms.setSampler(name, textureName); }

    @Override public Uniform1i findUniform1i(String name) { return uniforms.uniform1i(name); }
    @Override public Uniform1f findUniform1f(String name) { return uniforms.uniform1f(name); }
    @Override public Uniform2f findUniform2f(String name) { return uniforms.uniform2f(name); }
    @Override public Uniform3f findUniform3f(String name) { return uniforms.uniform3f(name); }
    @Override public Uniform4f findUniform4f(String name) { return uniforms.uniform4f(name); }
    @Override public UniformMat4 findUniformMat4(String name) { return uniforms.mat4(name); }
    @Override public SamplerUniform findSampler(String name) { return uniforms.sampler(name); }

    @Override
    public String toString() { return "ManagedShaderEffect[" + location + "]"; }
}
