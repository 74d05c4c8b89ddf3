// Trinkets replacement: the stacks in one slot type of one entity (e.g. that player's hand/ring slots), as an Inventory.
package dev.emi.trinkets.api;

import java.util.Arrays;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1263;

public class TrinketInventory implements class_1263 {
    private final SlotType slotType;
    private final TrinketComponent component;
    private final class_1799[] stacks;

    public TrinketInventory(SlotType slotType, TrinketComponent component) {
        this.slotType = slotType;
        this.component = component;
        this.stacks = new class_1799[slotType.getAmount()];
    }

    public SlotType getSlotType() { return slotType; }

    public TrinketComponent getComponent() { return component; }

    static boolean isEmpty(class_1799 stack) { return stack == null || stack.method_7960(); }

    private static class_1799 empty() { return class_1799.field_8037; }

    private boolean inRange(int slot) { return slot >= 0 && slot < stacks.length; }

    @Override
    public int method_5439() { return stacks.length; }

    @Override
    public boolean method_5442() {
        for (class_1799 stack : stacks) if (!isEmpty(stack)) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (!inRange(slot)) return empty();
        class_1799 stack = stacks[slot];
        return isEmpty(stack) ? empty() : stack;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        if (!inRange(slot) || isEmpty(stacks[slot]) || amount <= 0) return empty();
        class_1799 taken = stacks[slot].method_7971(amount);
        if (isEmpty(stacks[slot])) stacks[slot] = null;
        method_5431();
        return taken == null ? empty() : taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        if (!inRange(slot) || isEmpty(stacks[slot])) return empty();
        class_1799 stack = stacks[slot];
        stacks[slot] = null;
        method_5431();
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (!inRange(slot)) return;
        stacks[slot] = isEmpty(stack) ? null : stack;
        method_5431();
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return inRange(slot) && slotType.accepts(stack);
    }

    @Override
    public boolean method_5443(class_1657 player) { return true; }

    @Override
    public void method_5431() {
        if (component != null) component.update();
    }

    /** Empties every slot. */
    public void clearContent() {
        Arrays.fill(stacks, null);
        method_5431();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(slotType.getId()).append('[');
        for (int i = 0; i < stacks.length; i++) {
            if (i > 0) out.append(", ");
            out.append(isEmpty(stacks[i]) ? "empty" : String.valueOf(stacks[i]));
        }
        return out.append(']').toString();
    }
}
