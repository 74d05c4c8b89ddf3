// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SoundInstance
public interface class_1113 {
    default class_3419 method_4774() { return null; } // SoundInstance.getCategory
    default class_2960 method_4775() { return null; } // SoundInstance.getId
    default double method_4778() { return (double) 0; } // SoundInstance.getZ
    default double method_4779() { return (double) 0; } // SoundInstance.getY
    default double method_4784() { return (double) 0; } // SoundInstance.getX
    default boolean method_4787() { return false; } // SoundInstance.isRelative
    static class_5819 method_43221() { return null; } // SoundInstance.createRandom
    // SoundInstance.AttenuationType
    public enum class_1114 {
        field_5478;
    }
}
