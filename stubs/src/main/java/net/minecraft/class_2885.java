// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerInteractBlockC2SPacket: the client used a block (hand, the hit on it, the sequence number)
public class class_2885 implements class_2596<class_2792> {
    private final class_1268 hand;
    private final class_3965 hit;
    private final int sequence;
    public class_2885() { this(class_1268.field_5808, null, 0); }
    public class_2885(class_1268 hand, class_3965 hit, int sequence) { this.hand = hand; this.hit = hit; this.sequence = sequence; }
    public class_3965 method_12543() { return hit; } // PlayerInteractBlockC2SPacket.getBlockHitResult
    public class_1268 method_12546() { return hand; } // PlayerInteractBlockC2SPacket.getHand
    public int method_42080() { return sequence; } // PlayerInteractBlockC2SPacket.getSequence
}
