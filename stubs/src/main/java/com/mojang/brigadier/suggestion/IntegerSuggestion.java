// Working replacement of brigadier's IntegerSuggestion: a numeric completion that sorts by value.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

/**
 * There is no toString override, so this prints as Suggestion{...} without the value, unlike
 * brigadier's IntegerSuggestion{value=...}.
 */
public class IntegerSuggestion extends Suggestion {
    private final int value;

    public IntegerSuggestion(StringRange range, int value) {
        this(range, value, null);
    }

    public IntegerSuggestion(StringRange range, int value, Message tooltip) {
        super(range, Integer.toString(value), tooltip);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int compareTo(Suggestion o) {
        if (o instanceof IntegerSuggestion) {
            return Integer.compare(value, ((IntegerSuggestion) o).value);
        }
        return super.compareTo(o);
    }

    @Override
    public int compareToIgnoreCase(Suggestion o) {
        return compareTo(o);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntegerSuggestion && ((IntegerSuggestion) o).value == value && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + value;
    }
}
