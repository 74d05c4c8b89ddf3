// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerInteractEntityC2SPacket: the client attacked an entity (only the attack kind; the entity's id)
public class class_2824 implements class_2596<class_2792> {
    private final int entityId;
    public class_2824(class_1297 entity) { this.entityId = entity.method_5628(); }
    public class_1297 method_12248(class_3218 world) { return world == null ? null : world.method_8469(entityId); } // PlayerInteractEntityC2SPacket.getEntity
}
