// Working replacement of brigadier's Suggestion: one completion text for a span of the input, with an optional tooltip.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text) {
        this(range, text, null);
    }

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public Message getTooltip() {
        return tooltip;
    }

    /** The input with this suggestion's span replaced by its text. */
    public String apply(String input) {
        if (range.getStart() == 0 && range.getEnd() == input.length()) {
            return text;
        }
        return input.substring(0, range.getStart()) + text + input.substring(range.getEnd());
    }

    /** This suggestion widened to a larger span of command, keeping the text around it. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) {
            return this;
        }
        StringBuilder out = new StringBuilder();
        if (range.getStart() < this.range.getStart()) {
            out.append(command, range.getStart(), this.range.getStart());
        }
        out.append(text);
        if (range.getEnd() > this.range.getEnd()) {
            out.append(command, this.range.getEnd(), range.getEnd());
        }
        return new Suggestion(range, out.toString(), tooltip);
    }

    @Override
    public int compareTo(Suggestion o) {
        return text.compareTo(o.text);
    }

    public int compareToIgnoreCase(Suggestion o) {
        return text.compareToIgnoreCase(o.text);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Suggestion)) {
            return false;
        }
        Suggestion other = (Suggestion) o;
        return range.equals(other.range) && text.equals(other.text) && Objects.equals(tooltip, other.tooltip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, text, tooltip);
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text='" + text + "', tooltip='" + tooltip + "'}";
    }
}
