// Satin stand-in: a vec2 uniform of a managed shader.
package ladysnake.satin.api.managed.uniform;

public interface Uniform2f {
    void set(float value0, float value1);
}
