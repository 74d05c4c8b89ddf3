// GeckoLib stand-in: pose-stack helpers that move a pose onto a bone (pivot, rotation, scale).
package software.bernie.geckolib.util;

import net.minecraft.class_4587;
import org.joml.Quaternionf;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public final class RenderUtils {
    private RenderUtils() {}

    public static void translateMatrixToBone(class_4587 poseStack, CoreGeoBone bone) {
        poseStack.method_22904(-bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
    }

    public static void rotateMatrixAroundBone(class_4587 poseStack, CoreGeoBone bone) {
        if (bone.getRotZ() != 0) poseStack.method_22907(new Quaternionf().rotationZ(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.method_22907(new Quaternionf().rotationY(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.method_22907(new Quaternionf().rotationX(bone.getRotX()));
    }

    public static void scaleMatrixForBone(class_4587 poseStack, CoreGeoBone bone) {
        poseStack.method_22905(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    public static void translateToPivotPoint(class_4587 poseStack, CoreGeoBone bone) {
        poseStack.method_22904(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
    }

    public static void translateAwayFromPivotPoint(class_4587 poseStack, CoreGeoBone bone) {
        poseStack.method_22904(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void prepMatrixForBone(class_4587 poseStack, CoreGeoBone bone) {
        translateMatrixToBone(poseStack, bone);
        translateToPivotPoint(poseStack, bone);
        rotateMatrixAroundBone(poseStack, bone);
        scaleMatrixForBone(poseStack, bone);
        translateAwayFromPivotPoint(poseStack, bone);
    }
}
