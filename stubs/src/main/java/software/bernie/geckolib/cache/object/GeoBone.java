// GeckoLib stand-in: a baked model bone — name, parent, children and its current pose.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/**
 * Unlike GeckoLib, this bone ignores its mirror, inflate and reset arguments and holds no cubes.
 * Its constructor also adds the bone to its parent's child list, which GeckoLib leaves to the
 * model loader. So code that also adds the child itself would list that bone twice here.
 */
public class GeoBone implements CoreGeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();

    private boolean hidden;
    private boolean childrenHidden;
    private float rotX, rotY, rotZ;
    private float posX, posY, posZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private float pivotX, pivotY, pivotZ;
    private boolean positionChanged, rotationChanged, scaleChanged;

    public GeoBone(GeoBone parent, String name, Boolean mirror, Double inflate, Boolean dontRender, Boolean reset) {
        this.parent = parent;
        this.name = name;
        this.hidden = dontRender != null && dontRender;
        if (parent != null) parent.children.add(this);
    }

    public GeoBone(GeoBone parent, String name) {
        this(parent, name, false, 0d, false, false);
    }

    @Override public String getName() { return name; }
    @Override public GeoBone getParent() { return parent; }

    @Override public float getRotX() { return rotX; }
    @Override public float getRotY() { return rotY; }
    @Override public float getRotZ() { return rotZ; }
    @Override public void setRotX(float value) { rotX = value; markRotationAsChanged(); }
    @Override public void setRotY(float value) { rotY = value; markRotationAsChanged(); }
    @Override public void setRotZ(float value) { rotZ = value; markRotationAsChanged(); }

    @Override public float getPosX() { return posX; }
    @Override public float getPosY() { return posY; }
    @Override public float getPosZ() { return posZ; }
    @Override public void setPosX(float value) { posX = value; markPositionAsChanged(); }
    @Override public void setPosY(float value) { posY = value; markPositionAsChanged(); }
    @Override public void setPosZ(float value) { posZ = value; markPositionAsChanged(); }

    @Override public float getScaleX() { return scaleX; }
    @Override public float getScaleY() { return scaleY; }
    @Override public float getScaleZ() { return scaleZ; }
    @Override public void setScaleX(float value) { scaleX = value; markScaleAsChanged(); }
    @Override public void setScaleY(float value) { scaleY = value; markScaleAsChanged(); }
    @Override public void setScaleZ(float value) { scaleZ = value; markScaleAsChanged(); }

    @Override public float getPivotX() { return pivotX; }
    @Override public float getPivotY() { return pivotY; }
    @Override public float getPivotZ() { return pivotZ; }
    @Override public void setPivotX(float value) { pivotX = value; }
    @Override public void setPivotY(float value) { pivotY = value; }
    @Override public void setPivotZ(float value) { pivotZ = value; }

    @Override public boolean isHidden() { return hidden; }
    @Override public void setHidden(boolean hidden) { this.hidden = hidden; setChildrenHidden(hidden); }
    @Override public boolean isHidingChildren() { return childrenHidden; }
    @Override public void setChildrenHidden(boolean hideChildren) { this.childrenHidden = hideChildren; }

    @Override public void markScaleAsChanged() { scaleChanged = true; }
    @Override public void markRotationAsChanged() { rotationChanged = true; }
    @Override public void markPositionAsChanged() { positionChanged = true; }
    @Override public boolean isScaleChanged() { return scaleChanged; }
    @Override public boolean isRotationChanged() { return rotationChanged; }
    @Override public boolean isPositionChanged() { return positionChanged; }

    @Override
    public void resetStateChanges() {
        scaleChanged = false;
        rotationChanged = false;
        positionChanged = false;
    }

    @Override public List<GeoBone> getChildBones() { return children; }

    @Override
    public String toString() { return "GeoBone[" + name + "]"; }
}
