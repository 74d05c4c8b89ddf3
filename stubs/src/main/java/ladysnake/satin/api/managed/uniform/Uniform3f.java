// Satin stand-in: a vec3 uniform of a managed shader.
package ladysnake.satin.api.managed.uniform;

public interface Uniform3f {
    void set(float value0, float value1, float value2);
}
