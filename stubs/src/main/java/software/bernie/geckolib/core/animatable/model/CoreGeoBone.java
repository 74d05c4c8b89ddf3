// GeckoLib stand-in: a model bone's pose (rotation, position, scale, pivot, visibility) that animation code edits.
package software.bernie.geckolib.core.animatable.model;

import java.util.List;

/**
 * Lacks the initial-snapshot members of GeckoLib's CoreGeoBone, so nothing in this stub can
 * restore a bone to its starting pose.
 */
public interface CoreGeoBone {
    String getName();

    CoreGeoBone getParent();

    float getRotX();
    float getRotY();
    float getRotZ();
    void setRotX(float value);
    void setRotY(float value);
    void setRotZ(float value);

    float getPosX();
    float getPosY();
    float getPosZ();
    void setPosX(float value);
    void setPosY(float value);
    void setPosZ(float value);

    float getScaleX();
    float getScaleY();
    float getScaleZ();
    void setScaleX(float value);
    void setScaleY(float value);
    void setScaleZ(float value);

    float getPivotX();
    float getPivotY();
    float getPivotZ();
    void setPivotX(float value);
    void setPivotY(float value);
    void setPivotZ(float value);

    boolean isHidden();
    void setHidden(boolean hidden);

    boolean isHidingChildren();
    void setChildrenHidden(boolean hideChildren);

    void markScaleAsChanged();
    void markRotationAsChanged();
    void markPositionAsChanged();

    boolean isScaleChanged();
    boolean isRotationChanged();
    boolean isPositionChanged();

    default void resetStateChanges() {
        // nothing kept beyond the change flags; implementations clear them
    }

    List<? extends CoreGeoBone> getChildBones();

    default void updateRotation(float xRot, float yRot, float zRot) {
        setRotX(xRot);
        setRotY(yRot);
        setRotZ(zRot);
        markRotationAsChanged();
    }

    default void updatePosition(float posX, float posY, float posZ) {
        setPosX(posX);
        setPosY(posY);
        setPosZ(posZ);
        markPositionAsChanged();
    }

    default void updateScale(float scaleX, float scaleY, float scaleZ) {
        setScaleX(scaleX);
        setScaleY(scaleY);
        setScaleZ(scaleZ);
        markScaleAsChanged();
    }
}
