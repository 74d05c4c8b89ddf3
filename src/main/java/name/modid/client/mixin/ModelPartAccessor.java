/*
 * Generated getters give access to class_630's field_3663 cube list and its field_3661 child map,
 * which is keyed by string. Callers reach them by casting a class_630 to this interface.
 */
package name.modid.client.mixin;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to a model part's cubes and children. */
@Mixin(class_630.class)
@Environment(EnvType.CLIENT)
public interface ModelPartAccessor {

    @Accessor("field_3663")
    List<class_630.class_628> tvd$getCubes();

    @Accessor("field_3661")
    Map<String, class_630> tvd$children();
}
