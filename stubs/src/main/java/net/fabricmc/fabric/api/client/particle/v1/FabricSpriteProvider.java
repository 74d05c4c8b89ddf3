// Stand-in of Fabric API's FabricSpriteProvider: the sprite set a pending particle factory is given.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_4002;

public interface FabricSpriteProvider extends class_4002 {
    /** The sprites of the particle's texture list (empty in the stand-in, which loads no textures). */
    List<class_1058> getSprites();
}
