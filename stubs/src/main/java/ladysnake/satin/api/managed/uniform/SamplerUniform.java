// Satin stand-in: a sampler uniform of a managed shader (texture, or GL texture name).
package ladysnake.satin.api.managed.uniform;

import net.minecraft.class_1044;

public interface SamplerUniform {
    void set(class_1044 texture);

    void set(int textureName);
}
