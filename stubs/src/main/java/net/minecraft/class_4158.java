// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PointOfInterestType
public class class_4158 {
    public class_4158() {}
    /** Stand-in: a type with this many tickets (how many villagers may claim one point) and its block. */
    public class_4158(int tickets, class_2248 block) { this.standinTickets = tickets; this.standinBlock = block; }
    private int standinTickets = 1;
    private class_2248 standinBlock;
    /** PointOfInterestType.ticketCount. */
    public int standinTickets() { return standinTickets; }
    /** Whether a block state is this type's (PointOfInterestType.contains). */
    public boolean standinContains(class_2680 state) { return state != null && standinBlock != null && state.method_26204() == standinBlock; }
}
