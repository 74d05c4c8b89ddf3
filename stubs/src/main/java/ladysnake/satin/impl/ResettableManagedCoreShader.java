// Satin stand-in (impl): a managed core shader that records uniforms; it never has a GL program.
package ladysnake.satin.impl;

import java.util.function.Consumer;
import ladysnake.satin.api.managed.ManagedCoreShader;
import ladysnake.satin.api.managed.uniform.SamplerUniform;
import ladysnake.satin.api.managed.uniform.Uniform1f;
import ladysnake.satin.api.managed.uniform.Uniform1i;
import ladysnake.satin.api.managed.uniform.Uniform2f;
import ladysnake.satin.api.managed.uniform.Uniform3f;
import ladysnake.satin.api.managed.uniform.Uniform4f;
import ladysnake.satin.api.managed.uniform.UniformMat4;
import net.minecraft.class_2960;
import net.minecraft.class_293;
import net.minecraft.class_5944;

public class ResettableManagedCoreShader implements ManagedCoreShader {
    private final class_2960 location;
    private final class_293 vertexFormat;
    /**
     * Stored but never called here, while Satin runs it once the program has loaded.
     */
    private final Consumer<ManagedCoreShader> initCallback;
    private final ManagedUniforms uniforms = new ManagedUniforms();

    public ResettableManagedCoreShader(class_2960 location, class_293 vertexFormat, Consumer<ManagedCoreShader> initCallback) {
        this.location = location;
        this.vertexFormat = vertexFormat;
        this.initCallback = initCallback;
    }

    @Override public class_2960 getLocation() { return location; }

    public class_293 getVertexFormat() { return vertexFormat; }

    /**
     * Always null in this stub; Satin gives the loaded shader program once it is initialized.
     */
    @Override public class_5944 getProgram() { return null; }

    /**
     * Does nothing here, whereas Satin frees the loaded program.
     */
    @Override public void release() {}

    public ManagedUniforms getUniforms() { return uniforms; }

    @Override public Uniform1i findUniform1i(String name) { return uniforms.uniform1i(name); }
    @Override public Uniform1f findUniform1f(String name) { return uniforms.uniform1f(name); }
    @Override public Uniform2f findUniform2f(String name) { return uniforms.uniform2f(name); }
    @Override public Uniform3f findUniform3f(String name) { return uniforms.uniform3f(name); }
    @Override public Uniform4f findUniform4f(String name) { return uniforms.uniform4f(name); }
    @Override public UniformMat4 findUniformMat4(String name) { return uniforms.mat4(name); }
    @Override public SamplerUniform findSampler(String name) { return uniforms.sampler(name); }

    @Override
    public String toString() { return "ManagedCoreShader[" + location + "]"; }
}
