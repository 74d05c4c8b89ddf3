// Cloth Config stand-in: an integer entry; values outside its range are an error and are not saved.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class IntegerListEntry extends AbstractConfigListEntry<Integer> {
    private final Integer min;
    private final Integer max;

    public IntegerListEntry(class_2561 fieldName, Integer value, Supplier<Integer> defaultValue, Consumer<Integer> saveConsumer,
                            class_2561[] tooltip, Integer min, Integer max) {
        super(fieldName, value, defaultValue, saveConsumer, tooltip);
        this.min = min;
        this.max = max;
    }

    public Integer getMin() { return min; }

    public Integer getMax() { return max; }

    @Override
    public boolean hasError() {
        Integer v = getValue();
        return v == null || (min != null && v < min) || (max != null && v > max);
    }
}
