// Small data holder standing in for authlib's Property: a named (optionally signed) profile value such as "textures".
package com.mojang.authlib.properties;

import java.util.Objects;

public class Property {
    private final String name;
    private final String value;
    private final String signature;

    public Property(String name, String value) {
        this(name, value, null);
    }

    public Property(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSignature() {
        return signature;
    }

    public boolean hasSignature() {
        return signature != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property && Objects.equals(((Property) o).name, name)
            && Objects.equals(((Property) o).value, value) && Objects.equals(((Property) o).signature, signature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, signature);
    }

    @Override
    public String toString() {
        return "Property[name=" + name + ", value=" + value + (signature == null ? "" : ", signed") + "]";
    }
}
