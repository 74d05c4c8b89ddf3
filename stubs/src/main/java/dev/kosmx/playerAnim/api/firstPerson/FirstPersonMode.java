// playerAnimator stand-in: how an animation shows in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE(false),
    VANILLA(true),
    THIRD_PERSON_MODEL(true),
    DISABLED(false);

    private final boolean enabled;

    FirstPersonMode(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
