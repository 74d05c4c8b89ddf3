// Cloth Config stand-in: what every entry builder keeps (label, default, save consumer, tooltip).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

/**
 * Keeps no restart requirement, which Cloth Config's FieldBuilder holds for every entry.
 */
public abstract class FieldBuilder<T, A extends AbstractConfigListEntry<T>> {
    protected final class_2561 fieldNameKey;
    protected T value;
    protected Supplier<T> defaultValue;
    protected Consumer<T> saveConsumer;
    protected class_2561[] tooltip;

    protected FieldBuilder(class_2561 fieldNameKey, T value) {
        this.fieldNameKey = fieldNameKey;
        this.value = value;
    }

    public class_2561 getFieldNameKey() { return fieldNameKey; }

    public abstract A build();
}
