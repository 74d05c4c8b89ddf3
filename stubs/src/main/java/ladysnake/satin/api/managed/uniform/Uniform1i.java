// Satin stand-in: an int uniform of a managed shader.
package ladysnake.satin.api.managed.uniform;

public interface Uniform1i {
    void set(int value);
}
