// Blaze3D stand-in: GL state helpers; here only the blend factor enums (DstFactor = class_4534, SrcFactor = class_4535) with their GL values.
package com.mojang.blaze3d.platform;

/**
 * Blaze3D's GlStateManager also holds the static calls that set GL state, but this stub holds only
 * the two blend factor enums.
 */
public class GlStateManager {
    private GlStateManager() {}

    /** GlStateManager.DstFactor. */
    public enum class_4534 {
        CONSTANT_ALPHA(32771),
        CONSTANT_COLOR(32769),
        DST_ALPHA(772),
        DST_COLOR(774),
        ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772),
        ONE_MINUS_CONSTANT_COLOR(32770),
        ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775),
        ONE_MINUS_SRC_ALPHA(771),
        ONE_MINUS_SRC_COLOR(769),
        SRC_ALPHA(770),
        SRC_COLOR(768),
        ZERO(0);

        public final int value;

        class_4534(int value) { this.value = value; }
    }

    /** GlStateManager.SrcFactor. */
    public enum class_4535 {
        CONSTANT_ALPHA(32771),
        CONSTANT_COLOR(32769),
        DST_ALPHA(772),
        DST_COLOR(774),
        ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772),
        ONE_MINUS_CONSTANT_COLOR(32770),
        ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775),
        ONE_MINUS_SRC_ALPHA(771),
        ONE_MINUS_SRC_COLOR(769),
        SRC_ALPHA(770),
        SRC_ALPHA_SATURATE(776),
        SRC_COLOR(768),
        ZERO(0);

        public final int value;

        class_4535(int value) { this.value = value; }
    }
}
