// Satin stand-in: a mat4 uniform of a managed shader.
package ladysnake.satin.api.managed.uniform;

import org.joml.Matrix4f;

public interface UniformMat4 {
    void set(Matrix4f value);
}
