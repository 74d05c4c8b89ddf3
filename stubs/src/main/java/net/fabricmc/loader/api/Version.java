// Stand-in of Fabric Loader's Version: a mod version, compared as plain text here.
package net.fabricmc.loader.api;

public interface Version extends Comparable<Version> {
    String getFriendlyString();

    @Override
    default int compareTo(Version other) {
        return getFriendlyString().compareTo(other.getFriendlyString());
    }

    static Version of(String text) {
        return new Version() {
            @Override public String getFriendlyString() { return text; }
            @Override public String toString() { return text; }
        };
    }
}
