// Satin stand-in (impl): the uniform and sampler values set on one managed shader, by name.
package ladysnake.satin.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import ladysnake.satin.api.managed.uniform.SamplerUniform;
import ladysnake.satin.api.managed.uniform.Uniform1f;
import ladysnake.satin.api.managed.uniform.Uniform1i;
import ladysnake.satin.api.managed.uniform.Uniform2f;
import ladysnake.satin.api.managed.uniform.Uniform3f;
import ladysnake.satin.api.managed.uniform.Uniform4f;
import ladysnake.satin.api.managed.uniform.UniformMat4;
import net.minecraft.class_1044;
import org.joml.Matrix4f;

public final class ManagedUniforms {
    /** Last value per uniform: a float[], int[] or Matrix4f copy. */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /** Last texture per sampler: a class_1044 or an Integer texture name. */
    private final Map<String, Object> samplers = new LinkedHashMap<>();

    /**
     * Values only land in this map; Satin writes uniform values into the shader's loaded GL
     * program instead and keeps no record to read back.
     */
    public synchronized void setFloats(String name, float... value) { values.put(name, value.clone()); }

    public synchronized void setInts(String name, int... value) { values.put(name, value.clone()); }

    public synchronized void setMatrix(String name, Matrix4f value) { values.put(name, value == null ? null : new Matrix4f(value)); }

    public synchronized void setSampler(String name, Object texture) { samplers.put(name, texture); }

    public synchronized Object get(String name) { return values.get(name); }

    /** First component of a float uniform, or NaN when it was never set. */
    public synchronized float getFloat(String name) {
        return values.get(name) instanceof float[] f && f.length > 0 ? f[0] : Float.NaN;
    }

    public synchronized Object getSampler(String name) { return samplers.get(name); }

    public synchronized Map<String, Object> snapshot() { return new LinkedHashMap<>(values); }

    /**
     * Any name is accepted and recorded, since there is no program to look the uniform up in.
     */
    public Uniform1i uniform1i(String name) { return value -> setInts(name, value); }

    public Uniform1f uniform1f(String name) { return value -> setFloats(name, value); }

    public Uniform2f uniform2f(String name) { return (a, b) -> setFloats(name, a, b); }

    public Uniform3f uniform3f(String name) { return (a, b, c) -> setFloats(name, a, b, c); }

    public Uniform4f uniform4f(String name) { return (a, b, c, d) -> setFloats(name, a, b, c, d); }

    public UniformMat4 mat4(String name) { return value -> setMatrix(name, value); }

    public SamplerUniform sampler(String name) {
        return new SamplerUniform() {
            @Override
            public void set(class_1044 texture) { setSampler(name, texture); }

            @Override
            public void set(int textureName) { setSampler(name, textureName); }
        };
    }
}
