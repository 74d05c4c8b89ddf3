// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerActionC2SPacket: block breaking, dropping the held stack (the client's actions on the server)
public class class_2846 implements class_2596<class_2792> {
    private final class_2338 pos;
    private final class_2350 direction;
    private final class_2847 action;
    private final int sequence;
    public class_2846() { this(class_2847.field_12968, new class_2338(0, 0, 0), class_2350.field_11033, 0); }
    public class_2846(class_2847 action, class_2338 pos, class_2350 direction) { this(action, pos, direction, 0); }
    public class_2846(class_2847 action, class_2338 pos, class_2350 direction, int sequence) {
        this.action = action; this.pos = pos.method_10062(); this.direction = direction; this.sequence = sequence;
    }
    public class_2338 method_12094() { return pos; } // PlayerActionC2SPacket.getPos
    public class_2350 method_12093() { return direction; } // PlayerActionC2SPacket.getDirection
    public class_2847 method_12092() { return action; } // PlayerActionC2SPacket.getAction
    public int method_42079() { return sequence; } // PlayerActionC2SPacket.getSequence
    // PlayerActionC2SPacket.Action
    public enum class_2847 {
        field_12968, // START_DESTROY_BLOCK
        field_12971, // ABORT_DESTROY_BLOCK
        field_12973, // STOP_DESTROY_BLOCK
        field_12970, // DROP_ALL_ITEMS
        field_12975, // DROP_ITEM
        field_12974, // RELEASE_USE_ITEM
        field_12969; // SWAP_ITEM_WITH_OFFHAND
    }
}
