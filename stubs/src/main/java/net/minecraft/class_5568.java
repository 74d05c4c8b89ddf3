// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_5568 {
    default int method_5628() { return 0; } // EntityLike.getId
    default java.util.UUID method_5667() { return null; } // EntityLike.getUuid
    default class_238 method_5829() { return null; } // EntityLike.getBoundingBox
    default class_2338 method_24515() { return null; } // EntityLike.getBlockPos
}
