// Satin stand-in: a core shader program managed by Satin; keeps its uniform values, has no GL program.
package ladysnake.satin.api.managed;

import ladysnake.satin.api.managed.uniform.SamplerUniform;
import ladysnake.satin.api.managed.uniform.Uniform1f;
import ladysnake.satin.api.managed.uniform.Uniform1i;
import ladysnake.satin.api.managed.uniform.Uniform2f;
import ladysnake.satin.api.managed.uniform.Uniform3f;
import ladysnake.satin.api.managed.uniform.Uniform4f;
import ladysnake.satin.api.managed.uniform.UniformMat4;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

public interface ManagedCoreShader {
    class_2960 getLocation();

    /** The loaded program; null here, as no shader is ever compiled (callers treat that as "not available"). */
    class_5944 getProgram();

    void release();

    Uniform1i findUniform1i(String uniformName);

    Uniform1f findUniform1f(String uniformName);

    Uniform2f findUniform2f(String uniformName);

    Uniform3f findUniform3f(String uniformName);

    Uniform4f findUniform4f(String uniformName);

    UniformMat4 findUniformMat4(String uniformName);

    SamplerUniform findSampler(String samplerName);
}
