// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityHitResult
public class class_3966 extends class_239 {
    public class_3966() {}
    public class_3966(class_1297 entity) { this(entity, entity.method_19538()); }
    public class_3966(class_1297 entity, class_243 pos) { super(pos); this.standinType = class_239.class_240.field_1331; this.standinEntity = entity; }
    public class_1297 method_17782() { return standinEntity; } // EntityHitResult.getEntity
    private class_1297 standinEntity;
}
