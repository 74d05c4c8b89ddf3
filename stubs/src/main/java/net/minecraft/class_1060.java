// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1060 {
    public class_1060() {}
    public void method_4616(class_2960 a0, class_1044 a1) {  } // TextureManager.registerTexture
    public class_2960 method_4617(String a0, class_1043 a1) { return null; } // TextureManager.registerDynamicTexture
    public class_1044 method_4619(class_2960 a0) { return null; } // TextureManager.getTexture
}
