// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the four difficulties (the host's worlds start on peaceful; /difficulty sets another).
package net.minecraft;

// Difficulty
public enum class_1267 {
    field_5801, field_5805, field_5802, field_5807; // PEACEFUL, EASY, NORMAL, HARD
    /** Difficulty.getName. */
    public String standinName() { return switch (this) { case field_5801 -> "peaceful"; case field_5805 -> "easy"; case field_5802 -> "normal"; default -> "hard"; }; }
}
