/*
 * Builds and hands out class_1921 instances, all made through the inherited static factory
 * method_24049 with the same vertex mode field_27382. They differ in vertex format, buffer size,
 * the two boolean arguments and the class_4688 state chain. The texture-based EYES, DECAL and
 * CUTOUT_DECAL functions are wrapped by class_156.method_34866 and reached through eyes, decal and
 * cutoutDecal. Four shader-driven types are built on their first call and kept in static fields.
 * Three more families (ghost, pale, stone) are cached per texture in HashMaps. Callers only use
 * the public static methods, and the static fields and maps hold each built type for later calls.
 */
package name.modid.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;
import net.minecraft.class_5944;

/**
 * Extending class_1921 lets the static factory method_24049, the class_4688 builder and the
 * inherited state fields such as field_21366 or field_21370 be used unqualified from the static
 * initialisers and methods below.
 */
@Environment(EnvType.CLIENT)
public final class TvdRenderTypes extends class_1921 {

    // exists only to satisfy the inherited constructor; the class is never instantiated
    private TvdRenderTypes(
            String name,
            class_293 format,
            class_293.class_5596 mode,
            int bufferSize,
            boolean crumbling,
            boolean sort,
            Runnable setup,
            Runnable clear
    ) {
        super(name, format, mode, bufferSize, crumbling, sort, setup, clear);
    }

    /**
     * The texture goes into a class_4683 state with both flags false. The fifth and sixth factory
     * arguments are false and true, and the chain ends with method_23617(false), where both decal
     * variants pass true.
     */
    private static final Function<class_2960, class_1921> EYES = class_156.method_34866(texture ->
            method_24049(
                    "tvd_eyes_on_skin",
                    class_290.field_1580,
                    class_293.class_5596.field_27382,
                    256,
                    false,
                    true,
                    class_1921.class_4688.method_23598()
                            .method_34578(TvdRenderTypes.field_29414)
                            .method_34577(new class_4668.class_4683(texture, false, false))
                            .method_23615(TvdRenderTypes.field_21366)
                            .method_23616(TvdRenderTypes.field_21350)
                            .method_23607(TvdRenderTypes.field_21353)
                            .method_23617(false)
            )
    );

    /**
     * Compared with EYES, the fifth argument is true, the shader state is field_29407, and
     * method_23603, method_23608 and method_23611 stages are added. The name "tvd_decal" is also
     * used by the shader-based decal(Supplier) below, so two different types carry the same name.
     */
    private static final Function<class_2960, class_1921> DECAL = class_156.method_34866(texture ->
            method_24049(
                    "tvd_decal",
                    class_290.field_1580,
                    class_293.class_5596.field_27382,
                    256,
                    true,
                    true,
                    class_1921.class_4688.method_23598()
                            .method_34578(TvdRenderTypes.field_29407)
                            .method_34577(new class_4668.class_4683(texture, false, false))
                            .method_23615(TvdRenderTypes.field_21370)
                            .method_23603(TvdRenderTypes.field_21345)
                            .method_23608(TvdRenderTypes.field_21383)
                            .method_23611(TvdRenderTypes.field_21385)
                            .method_23607(TvdRenderTypes.field_21353)
                            .method_23617(true)
            )
    );

    // opaque, unsorted variant of the decal
    private static final Function<class_2960, class_1921> CUTOUT_DECAL = class_156.method_34866(texture ->
            method_24049(
                    "tvd_cutout_decal",
                    class_290.field_1580,
                    class_293.class_5596.field_27382,
                    256,
                    true,
                    false,
                    class_1921.class_4688.method_23598()
                            .method_34578(TvdRenderTypes.field_29452)
                            .method_34577(new class_4668.class_4683(texture, false, false))
                            .method_23615(TvdRenderTypes.field_21364)
                            .method_23603(TvdRenderTypes.field_21345)
                            .method_23608(TvdRenderTypes.field_21383)
                            .method_23611(TvdRenderTypes.field_21385)
                            .method_23607(TvdRenderTypes.field_21353)
                            .method_23617(true)
            )
    );

    public static class_1921 eyes(class_2960 texture) {
        return EYES.apply(texture);
    }

    /**
     * This is an overload: decal(class_2960) reaches the DECAL function, while decal(Supplier)
     * builds a different type with another vertex format. The compiler picks between them by the
     * argument's static type.
     */
    public static class_1921 decal(class_2960 texture) {
        return DECAL.apply(texture);
    }

    public static class_1921 cutoutDecal(class_2960 texture) {
        return CUTOUT_DECAL.apply(texture);
    }

    /**
     * Each of these stays null until its method is first called. After that the stored type is
     * returned, and the Supplier passed on any later call is ignored. So a caller that passes a
     * different shader after the first call still gets the type built with the first one.
     */
    private static class_1921 smokeType;
    private static class_1921 dustType;
    private static class_1921 spellType;
    private static class_1921 decalType;

    /**
     * This is built once with vertex format field_1575 and a buffer size of 4096, with
     * transparency field_21370, the field_21350 stage and the field_21345 stage.
     */
    public static class_1921 smoke(Supplier<class_5944> shader) {
        if (smokeType == null) {
            smokeType = method_24049(
                    "tvd_smoke",
                    class_290.field_1575,
                    class_293.class_5596.field_27382,
                    4096,
                    false,
                    true,
                    class_1921.class_4688.method_23598()
                            .method_34578(new class_4668.class_5942(shader))
                            .method_23615(field_21370)
                            .method_23616(field_21350)
                            .method_23603(field_21345)
                            .method_23617(false)
            );
        }

        return smokeType;
    }

    /**
     * The chain is the same as smoke except that the buffer size is 8192, twice smoke's 4096, and
     * the name differs.
     */
    public static class_1921 dust(Supplier<class_5944> shader) {
        if (dustType == null) {
            dustType = method_24049(
                    "tvd_essence_dust",
                    class_290.field_1575,
                    class_293.class_5596.field_27382,
                    8192,
                    false,
                    true,
                    class_1921.class_4688.method_23598()
                            .method_34578(new class_4668.class_5942(shader))
                            .method_23615(field_21370)
                            .method_23616(field_21350)
                            .method_23603(field_21345)
                            .method_23617(false)
            );
        }

        return dustType;
    }

    /**
     * The only state change from dust is method_23615(field_21367) in place of field_21370; the
     * buffer size is still 8192.
     */
    public static class_1921 spell(Supplier<class_5944> shader) {
        if (spellType == null) {
            spellType = method_24049(
                    "tvd_spell",
                    class_290.field_1575,
                    class_293.class_5596.field_27382,
                    8192,
                    false,
                    true,
                    class_1921.class_4688.method_23598()
                            .method_34578(new class_4668.class_5942(shader))
                            .method_23615(field_21367)
                            .method_23616(field_21350)
                            .method_23603(field_21345)
                            .method_23617(false)
            );
        }

        return spellType;
    }

    /**
     * This matches smoke, with the same buffer size of 4096, but adds a method_23607(field_22241)
     * stage. It shares the name "tvd_decal" with the texture-based DECAL.
     */
    public static class_1921 decal(Supplier<class_5944> shader) {
        if (decalType == null) {
            decalType = method_24049(
                    "tvd_decal",
                    class_290.field_1575,
                    class_293.class_5596.field_27382,
                    4096,
                    false,
                    true,
                    class_1921.class_4688.method_23598()
                            .method_34578(new class_4668.class_5942(shader))
                            .method_23615(field_21370)
                            .method_23616(field_21350)
                            .method_23603(field_21345)
                            .method_23607(field_22241)
                            .method_23617(false)
            );
        }

        return decalType;
    }

    /**
     * The map is keyed by texture alone. The shader supplier is captured only when an entry is
     * first created, so a later call with the same texture and another supplier returns the first
     * type.
     */
    private static final Map<class_2960, class_1921> GHOSTS = new HashMap<>();

    /**
     * Both boolean arguments are true and the chain ends with method_23617(false). Unlike pale and
     * stone, there is no method_23603 stage. computeIfAbsent builds a type only on a texture's
     * first use; every later call returns the stored one.
     */
    public static class_1921 ghost(class_2960 texture, Supplier<class_5944> shader) {
        return GHOSTS.computeIfAbsent(
                texture,
                t -> method_24049(
                        "tvd_ghost",
                        class_290.field_1580,
                        class_293.class_5596.field_27382,
                        256,
                        true,
                        true,
                        class_1921.class_4688.method_23598()
                                .method_34578(new class_4668.class_5942(shader))
                                .method_34577(new class_4668.class_4683(t, false, false))
                                .method_23615(field_21370)
                                .method_23608(field_21383)
                                .method_23611(field_21385)
                                .method_23617(false)
                )
        );
    }

    // opaque per-texture types, cached by texture
    private static final Map<class_2960, class_1921> PALES = new HashMap<>();

    /**
     * The state chain is identical to stone's. The PALES and STONES maps are separate, so the same
     * texture gets two distinct instances, told apart only by their names.
     */
    public static class_1921 pale(class_2960 texture, Supplier<class_5944> shader) {
        return PALES.computeIfAbsent(
                texture,
                t -> method_24049(
                        "tvd_pale",
                        class_290.field_1580,
                        class_293.class_5596.field_27382,
                        256,
                        true,
                        false,
                        class_1921.class_4688.method_23598()
                                .method_34578(new class_4668.class_5942(shader))
                                .method_34577(new class_4668.class_4683(t, false, false))
                                .method_23615(field_21364)
                                .method_23603(field_21345)
                                .method_23608(field_21383)
                                .method_23611(field_21385)
                                .method_23617(true)
                )
        );
    }

    private static final Map<class_2960, class_1921> STONES = new HashMap<>();

    /**
     * As with GHOSTS, the shader supplier is fixed per texture by the first call.
     */
    public static class_1921 stone(class_2960 texture, Supplier<class_5944> shader) {
        return STONES.computeIfAbsent(
                texture,
                t -> method_24049(
                        "tvd_stone",
                        class_290.field_1580,
                        class_293.class_5596.field_27382,
                        256,
                        true,
                        false,
                        class_1921.class_4688.method_23598()
                                .method_34578(new class_4668.class_5942(shader))
                                .method_34577(new class_4668.class_4683(t, false, false))
                                .method_23615(field_21364)
                                .method_23603(field_21345)
                                .method_23608(field_21383)
                                .method_23611(field_21385)
                                .method_23617(true)
                )
        );
    }
}
