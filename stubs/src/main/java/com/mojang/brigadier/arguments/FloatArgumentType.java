// Working replacement of brigadier's FloatArgumentType: parses decimal numbers (float) with an inclusive minimum and maximum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Collection;

public class FloatArgumentType implements ArgumentType<Float> {
    private static final Collection<String> EXAMPLES = Arrays.asList("0", "1.2", ".5", "-1", "-.5", "-1234.56");

    private final float minimum;
    private final float maximum;

    private FloatArgumentType(final float minimum, final float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(final float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(final float min, final float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(final CommandContext<?> context, final String name) {
        return context.getArgument(name, float.class);
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    /** Reads the number; one outside the range is refused with the cursor put back at its start. */
    @Override
    public Float parse(final StringReader reader) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final float result = reader.readFloat();
        if (result < minimum) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.floatTooLow().createWithContext(reader, result, minimum);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.floatTooHigh().createWithContext(reader, result, maximum);
        }
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof FloatArgumentType && ((FloatArgumentType) o).maximum == maximum && ((FloatArgumentType) o).minimum == minimum;
    }

    /**
     * Hashes each bound with Float.hashCode and combines them as 31 * minimum + maximum, so the
     * value differs from brigadier's, which computes (int) (31 * minimum + maximum); equal ranges
     * still get equal hashes here.
     */
    @Override
    public int hashCode() {
        return 31 * Float.hashCode(minimum) + Float.hashCode(maximum);
    }

    @Override
    public String toString() {
        if (minimum == -Float.MAX_VALUE && maximum == Float.MAX_VALUE) {
            return "floatArg()";
        } else if (maximum == Float.MAX_VALUE) {
            return "floatArg(" + minimum + ")";
        }
        return "floatArg(" + minimum + ", " + maximum + ")";
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
