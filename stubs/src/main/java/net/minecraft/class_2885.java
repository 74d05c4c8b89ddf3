// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2885 {
    public class_2885() {}
    
    public class_3965 method_12543() { return null; } /* PlayerInteractBlockC2SPacket.getBlockHitResult */ public class_1268 method_12546() { return class_1268.field_5808; } /* getHand */
}
