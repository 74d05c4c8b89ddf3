// Stand-in of brigadier's LiteralMessage: a Message holding a plain string.
package com.mojang.brigadier;

/**
 * Unlike brigadier's LiteralMessage, which compares by identity, this stub counts two messages
 * with the same string as equal.
 */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LiteralMessage && ((LiteralMessage) o).string.equals(string);
    }

    @Override
    public int hashCode() {
        return string.hashCode();
    }
}
