// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1060 {
    public class_1060() {}
    private final java.util.Map<class_2960, class_1044> standinTextures = new java.util.HashMap<>();
    private final java.util.Map<String, Integer> standinDynamic = new java.util.HashMap<>();
    public void method_4616(class_2960 a0, class_1044 a1) { standinTextures.put(a0, a1); } // TextureManager.registerTexture
    /** registerDynamicTexture: the texture is kept under minecraft:dynamic/PREFIX_N (N counts from 1 per prefix). */
    public class_2960 method_4617(String a0, class_1043 a1) {
        int n = standinDynamic.merge(a0, 1, Integer::sum);
        class_2960 id = new class_2960("minecraft", "dynamic/" + a0 + "_" + n);
        method_4616(id, a1);
        return id;
    } // TextureManager.registerDynamicTexture
    public class_1044 method_4619(class_2960 a0) { return standinTextures.get(a0); } // TextureManager.getTexture
    public class_1044 method_34590(class_2960 a0, class_1044 a1) { return standinTextures.getOrDefault(a0, a1); } // TextureManager.getOrDefault
}
