// Cloth Config stand-in: one config screen entry — label, current value, default, tooltip and where the value is saved to.
package me.shedaniel.clothconfig2.api;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.class_2561;

public abstract class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private T value;
    private final T original;
    private final Supplier<T> defaultValue;
    private final Consumer<T> saveConsumer;
    private final class_2561[] tooltip;

    protected AbstractConfigListEntry(class_2561 fieldName, T value, Supplier<T> defaultValue, Consumer<T> saveConsumer,
                                      class_2561[] tooltip) {
        this.fieldName = fieldName;
        this.value = value;
        this.original = value;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.tooltip = tooltip;
    }

    public class_2561 getFieldName() { return fieldName; }

    public T getValue() { return value; }

    /** What typing into the widget does. */
    public void setValue(T value) { this.value = value; }

    public Optional<T> getDefaultValue() { return defaultValue == null ? Optional.empty() : Optional.ofNullable(defaultValue.get()); }

    /** Sets the value back to the default, when there is one. */
    public void resetToDefault() { getDefaultValue().ifPresent(this::setValue); }

    public Optional<class_2561[]> getTooltip() { return Optional.ofNullable(tooltip); }

    public boolean isEdited() { return !Objects.equals(value, original); }

    /** Whether the current value can't be saved (e.g. out of range). */
    public boolean hasError() { return false; }

    /** Hands the value to the save consumer, unless it is in error. */
    public void save() {
        if (saveConsumer != null && !hasError()) saveConsumer.accept(value);
    }
}
