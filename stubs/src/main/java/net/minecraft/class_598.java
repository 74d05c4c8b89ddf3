// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SheepWoolEntityModel
public class class_598<T extends class_1472> extends class_597<T> {
    public class_598() {}
    public class_598(Object a0) {}
    public static class_5607 method_32037() { return null; } // SheepWoolEntityModel.getTexturedModelData
}
