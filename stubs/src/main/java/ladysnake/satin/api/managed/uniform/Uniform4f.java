// Satin stand-in: a vec4 uniform of a managed shader.
package ladysnake.satin.api.managed.uniform;

public interface Uniform4f {
    void set(float value0, float value1, float value2, float value3);
}
