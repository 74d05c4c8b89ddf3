// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAnchorArgumentType
public class class_2183 {
    public class_2183() {}
    // EntityAnchorArgumentType.EntityAnchor
    public enum class_2184 {
        field_9851;
    }
}
