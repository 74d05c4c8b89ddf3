// Cloth Config stand-in: collects categories for a config screen; build() gives a plain screen whose entries are kept here.
package me.shedaniel.clothconfig2.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ConfigBuilder {
    private final Map<class_2561, ConfigCategory> categories = new LinkedHashMap<>();
    private class_2561 title;
    private class_437 parent;
    private Runnable savingRunnable;
    private final ConfigEntryBuilder entryBuilder = ConfigEntryBuilder.create();

    protected ConfigBuilder() {}

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public class_2561 getTitle() { return title; }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public class_437 getParentScreen() { return parent; }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigCategory getOrCreateCategory(class_2561 categoryKey) {
        return categories.computeIfAbsent(categoryKey, ConfigCategory::new);
    }

    public Map<class_2561, ConfigCategory> getCategories() { return Collections.unmodifiableMap(categories); }

    public ConfigEntryBuilder entryBuilder() { return entryBuilder; }

    /** What the screen's save button does: every entry saves, then the saving runnable runs. */
    public void saveAll() {
        for (ConfigCategory category : categories.values()) category.saveAll();
        if (savingRunnable != null) savingRunnable.run();
    }

    public class_437 build() {
        // Gives an empty screen with no entries, tabs or save button, unlike Cloth Config, which
        // builds its full config screen; saving happens only through saveAll.
        return new class_437(title) {};
    }
}
