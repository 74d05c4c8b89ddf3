// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClickSlotC2SPacket: a click on a slot of the open screen (its handler's sync id, the slot, mouse button, action type)
public class class_2813 implements class_2596<class_2792> {
    private final int syncId, revision, slot, button;
    private final class_1713 actionType;
    private final class_1799 stack;
    public class_2813(int syncId, int revision, int slot, int button, class_1713 actionType, class_1799 stack) {
        this.syncId = syncId; this.revision = revision; this.slot = slot; this.button = button; this.actionType = actionType; this.stack = stack;
    }
    public int method_12194() { return syncId; } // ClickSlotC2SPacket.getSyncId
    public int method_37440() { return revision; } // ClickSlotC2SPacket.getRevision
    public int method_12192() { return slot; } // ClickSlotC2SPacket.getSlot
    public int method_12193() { return button; } // ClickSlotC2SPacket.getButton
    public class_1713 method_12195() { return actionType; } // ClickSlotC2SPacket.getActionType
    public class_1799 method_12190() { return stack; } // ClickSlotC2SPacket.getStack (the cursor stack the client expects)
}
