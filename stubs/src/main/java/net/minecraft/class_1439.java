// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// IronGolemEntity
public class class_1439 extends class_1427 implements class_5354 {
    public class_1439() {}
    public void method_6499(boolean a0) {  } // IronGolemEntity.setPlayerCreated
    public class_1269 method_5992(class_1657 a0, class_1268 a1) { // IronGolemEntity.interactMob
        class_1799 stack = a0.method_5998(a1);
        if (stack == null || !stack.method_31574(class_1802.field_8620)) return class_1269.field_5811;
        float before = this.method_6032();
        this.method_6025(25.0f);
        if (this.method_6032() == before) return class_1269.field_5811;
        if (!a0.method_7337()) stack.method_7934(1);
        return class_1269.method_29236(this.method_37908() != null && this.method_37908().field_9236);
    }
    
    /**
     * Always false here, even after setPlayerCreated(true); Minecraft returns the flag the setter
     * stored.
     */
    public boolean method_6496() { return false; } // IronGolemEntity.isPlayerCreated
}
