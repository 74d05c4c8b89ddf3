// Satin stand-in: a float uniform of a managed shader.
package ladysnake.satin.api.managed.uniform;

public interface Uniform1f {
    void set(float value);
}
