// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): LiteralTextContent, a plain string.
package net.minecraft;

// LiteralTextContent
public class class_2585 implements class_7417 {
    private final String string;
    public class_2585(String string) { this.string = string == null ? "" : string; }
    public String comp_737() { return string; } // LiteralTextContent.string
    @Override public String toString() { return "literal{" + string + "}"; }
    @Override public boolean equals(Object o) { return o instanceof class_2585 l && l.string.equals(string); }
    @Override public int hashCode() { return string.hashCode(); }
}
