// Satin stand-in: a post-processing shader managed by Satin; keeps its uniform values and how often it was rendered, draws nothing.
package ladysnake.satin.api.managed;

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

/**
 * Satin's interface also exposes the underlying post-effect processor and its framebuffers, and
 * this stub gives no way to reach either.
 */
public interface ManagedShaderEffect {
    class_2960 getLocation();

    boolean isInitialized();

    boolean isErrored();

    void release();

    void render(float tickDelta);

    void setUniformValue(String uniformName, int value);

    void setUniformValue(String uniformName, int value0, int value1);

    void setUniformValue(String uniformName, int value0, int value1, int value2);

    void setUniformValue(String uniformName, int value0, int value1, int value2, int value3);

    void setUniformValue(String uniformName, float value);

    void setUniformValue(String uniformName, float value0, float value1);

    void setUniformValue(String uniformName, float value0, float value1, float value2);

    void setUniformValue(String uniformName, float value0, float value1, float value2, float value3);

    void setUniformValue(String uniformName, Matrix4f value);

    void setSamplerUniform(String samplerName, class_1044 texture);

    void setSamplerUniform(String samplerName, int textureName);

    Uniform1i findUniform1i(String uniformName);

    Uniform1f findUniform1f(String uniformName);

    Uniform2f findUniform2f(String uniformName);

    Uniform3f findUniform3f(String uniformName);

    Uniform4f findUniform4f(String uniformName);

    UniformMat4 findUniformMat4(String uniformName);

    SamplerUniform findSampler(String samplerName);
}
