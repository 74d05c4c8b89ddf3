// Working replacement of brigadier's ParsedArgument: one parsed argument value and where it was in the input.
package com.mojang.brigadier.context;

import java.util.Objects;

public class ParsedArgument<S, T> {
    private final StringRange range;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.range = StringRange.between(start, end);
        this.result = result;
    }

    public StringRange getRange() {
        return range;
    }

    public T getResult() {
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParsedArgument && ((ParsedArgument<?, ?>) o).range.equals(range)
            && Objects.equals(((ParsedArgument<?, ?>) o).result, result);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, result);
    }
}
