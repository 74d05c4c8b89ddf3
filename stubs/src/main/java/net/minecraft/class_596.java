// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RabbitEntityModel
public class class_596<T extends class_1463> extends class_583<T> {
    public class_596() {}
    
    private class_630 field_3529; // RabbitEntityModel.head
    private class_630 field_3523; // RabbitEntityModel.rightEar
    private class_630 field_3520; // RabbitEntityModel.leftEar
    private class_630 field_3530; // RabbitEntityModel.nose
}
