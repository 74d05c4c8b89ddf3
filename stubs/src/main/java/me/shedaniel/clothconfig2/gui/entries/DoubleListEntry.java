// Cloth Config stand-in: a decimal entry; values outside its range are an error and are not saved.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class DoubleListEntry extends AbstractConfigListEntry<Double> {
    private final Double min;
    private final Double max;

    public DoubleListEntry(class_2561 fieldName, Double value, Supplier<Double> defaultValue, Consumer<Double> saveConsumer,
                           class_2561[] tooltip, Double min, Double max) {
        super(fieldName, value, defaultValue, saveConsumer, tooltip);
        this.min = min;
        this.max = max;
    }

    public Double getMin() { return min; }

    public Double getMax() { return max; }

    @Override
    public boolean hasError() {
        Double v = getValue();
        return v == null || v.isNaN() || (min != null && v < min) || (max != null && v > max);
    }
}
