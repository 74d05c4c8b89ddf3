// playerAnimator stand-in: which part of a body part's transform an animation is asked about.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION,
    ROTATION,
    SCALE,
    BEND
}
