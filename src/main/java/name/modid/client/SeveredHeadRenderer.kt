package name.modid.client

import name.modid.vampire.SeveredHead
import name.modid.werewolf.WerewolfEntity
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1068
import net.minecraft.class_1309
import net.minecraft.class_1472
import net.minecraft.class_1657
import net.minecraft.class_1767
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3532
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_591
import net.minecraft.class_598
import net.minecraft.class_630
import net.minecraft.class_7833
import net.minecraft.class_897
import net.minecraft.class_922

/**
 * Draws a severed head: a player's head in their skin when the head carries a
 * profile, otherwise the head of the creature it was taken from. Werewolves
 * outside human form draw their own Geckolib head.
 */
@Environment(EnvType.CLIENT)
class SeveredHeadRenderer(context: class_5617.class_5618) :
    class_897<SeveredHead>(context) {

    private val wide: class_591<class_1657> =
        class_591(context.method_32167(class_5602.field_27577), false)
    private val slim: class_591<class_1657> =
        class_591(context.method_32167(class_5602.field_27581), true)

    /** A sheep's head still wears its wool. */
    private val wool: class_598<class_1472> =
        class_598(context.method_32167(class_5602.field_27594))

    /** Creatures built to stand in for a source that is no longer loaded, by head entity id. */
    private val standIns = HashMap<Int, class_1309?>()

    init {
        field_4673 = 0.2f
    }

    /**
     * Every source branch either returns early or assigns parts and texture. After that, one
     * shared block does the posing and drawing.
     */
    override fun method_3936(
        entity: SeveredHead,
        yaw: Float,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
    ) {
        val profile = entity.profile
        val parts: List<class_630>
        val texture: class_2960
        // The wool overlay stays empty, and its colour white, unless a sheep source sets them
        // below.
        var over: List<class_630> = emptyList()
        var overTexture: class_2960? = null
        var overColour = floatArrayOf(1f, 1f, 1f)
        if (profile != null) {
            val skin = SkinCache.skin(profile.id, profile.name, entity.textures)
            val model = if (skin.slim) slim else wide
            parts = listOf(model.field_3398, model.field_3394)
            texture = skin.texture
        } else {
            // The living source if it is still around, otherwise a stand-in built from its saved looks.
            val source = (entity.method_37908().method_8469(entity.sourceId) as? class_1309)
                ?.takeIf { it.method_5864() == entity.sourceType && it.method_5805() }
                ?: standIns.getOrPut(entity.method_5628()) {
                    if (standIns.size > 32) standIns.clear()
                    (entity.sourceType.method_5883(entity.method_37908()) as? class_1309)?.also { creature ->
                        if (!entity.looks.method_33133()) runCatching { creature.method_5651(entity.looks) }
                    }
                } ?: return

            // A werewolf in wolf form draws its own model's head.
            if (source is WerewolfEntity && !source.isHuman) {
                (field_4676.method_3953(source) as? WerewolfRenderer)?.let {
                    // This path skips the stump and the shared drawing below, but it still calls
                    // super like the other paths do.
                    wolfHead(it, source, entity, partialTick, poseStack, buffer, light)
                }
                super.method_3936(entity, yaw, partialTick, poseStack, buffer, light)
                return
            }

            if (source is WerewolfEntity) {
                // A werewolf in human form is drawn as a player head, using the wide or slim
                // arms-model variant chosen from its NPC skin.
                val model = if (WerewolfNpcSkins.slim(source.skin)) slim else wide
                parts = listOf(model.field_3398, model.field_3394)
                texture = WerewolfNpcSkins.texture(source.skin)
            } else {
                // A renderer that is not a class_922 gives no head model to draw from, so nothing
                // is drawn.
                @Suppress("UNCHECKED_CAST")
                val renderer = field_4676.method_3953(source) as? class_922<class_1309, *> ?: return
                parts = HeadParts.of(renderer.method_4038())
                texture = renderer.method_3931(source)
                // Wool is layered over the head only when method_6629 is false. Its parts come
                // from the wool model, and its colour comes from woolColour.
                if (source is class_1472 && !source.method_6629()) {
                    over = HeadParts.of(wool)
                    overTexture = SHEEP_FUR
                    overColour = woolColour(source, partialTick)
                }
            }
        }

        // No head part, or one without a box: nothing to draw.
        val main = parts.firstOrNull() ?: return
        // bounds holds the main part's box as minimum x, y, z followed by maximum x, y, z.
        val bounds = HeadParts.bounds(main) ?: return

        poseStack.method_22903()
        poseStack.method_22904(0.0, 0.22, 0.0)
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - entity.method_36454()))
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_16439(partialTick, entity.tumbleO, entity.tumble)))
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(entity.roll))
        // X and Y are mirrored, and the next translate moves the box centre to the origin. For
        // example, a y range of −8 to 0 pixels gives −(−8 + 0)/32 = 0.25 blocks.
        poseStack.method_22905(-1f, -1f, 1f)
        // Bounds are in model pixels (1/16 block); centre the head's box on the origin.
        poseStack.method_46416(-(bounds[0] + bounds[3]) / 32f, -(bounds[1] + bounds[4]) / 32f, -(bounds[2] + bounds[5]) / 32f)

        // Models are shared, so every pose touched here is put back afterwards.
        val saved = (parts + over).map { Triple(it, it.method_32084(), it.field_3665) }
        // Every part's offsets are made relative to the main part's. The main part then sits at
        // zero, and a hat sharing the same offsets lands exactly on it.
        val px = main.field_3657; val py = main.field_3656; val pz = main.field_3655
        for (part in parts + over) {
            part.method_2851(part.field_3657 - px, part.field_3656 - py, part.field_3655 - pz)
            // Rotation and visibility are reset too, so that leftover animation state from the
            // last entity drawn does not tilt or hide the head.
            part.method_33425(0f, 0f, 0f)
            part.field_3665 = true
        }
        val consumer = buffer.getBuffer(class_1921.method_23578(texture))
        for (part in parts) part.method_22698(poseStack, consumer, light, class_4608.field_21444)
        if (overTexture != null) {
            val overConsumer = buffer.getBuffer(class_1921.method_23578(overTexture))
            for (part in over) {
                part.method_22699(poseStack, overConsumer, light, class_4608.field_21444, overColour[0], overColour[1], overColour[2], 1f)
            }
        }
        // This restores what the saved triples captured before the posing loop, in the same order.
        for ((part, pose, visible) in saved) { part.method_32085(pose); part.field_3665 = visible }

        // A negative colour means none was recorded.
        val colour = entity.colour.takeIf { it >= 0 }
        // X and Y are flipped back before the stump is drawn, so the stump is not affected by the
        // head's mirroring.
        poseStack.method_22905(-1f, -1f, 1f)
        // The stump width is the head's x extent divided by 8, with a floor of 2 pixels. An
        // 8-pixel head gives 1, and anything 2 pixels or smaller gives 0.25. When no colour was
        // recorded, the stump is drawn with unknownEnd set.
        NeckStump.render(
            poseStack, buffer, light,
            (bounds[3] - bounds[0]).coerceAtLeast(2f) / 8f,
            colour,
            unknownEnd = colour == null,
        )

        poseStack.method_22909()
        super.method_3936(entity, yaw, partialTick, poseStack, buffer, light)
    }

    /** Draws only the werewolf model's head bone, with eyelids open, and restores the bones after. */
    private fun wolfHead(
        renderer: WerewolfRenderer,
        wolf: WerewolfEntity,
        entity: SeveredHead,
        partialTick: Float,
        poseStack: class_4587,
        buffer: class_4597,
        light: Int,
    ) {
        val model = renderer.geoModel
        val baked = model.getBakedModel(model.getModelResource(wolf))
        // If the model has no "head" bone, nothing is drawn for the wolf.
        val head = baked.getBone("head").orElse(null) ?: return
        poseStack.method_22903()
        poseStack.method_22904(0.0, 0.3, 0.0)
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - entity.method_36454()))
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_16439(partialTick, entity.tumbleO, entity.tumble)))
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(entity.roll))
        // The bone state is captured here and restored after drawing, because the baked model is
        // shared with the live werewolf's renderer.
        val hidden = head.isHidden
        val rx = head.rotX
        val ry = head.rotY
        val rz = head.rotZ
        // Eyelid bones the model lacks are simply left out, and their scales are saved in the same
        // order for the zip on restore.
        val lids = listOf("right_eyelid", "left_eyelid").mapNotNull { baked.getBone(it).orElse(null) }
        val lidScales = lids.map { it.scaleY }
        head.setHidden(false)
        head.updateRotation(0f, 0f, 0f)
        for (lid in lids) lid.scaleY = 1f
        // This fixed offset is applied after the yaw, tumble and roll rotations, so it moves along
        // the head's own turned axes.
        poseStack.method_22904(0.0, -2.5, 0.5625)
        val type = class_1921.method_23578(model.getTextureResource(wolf))
        renderer.renderRecursively(
            poseStack, wolf, head, type, buffer, buffer.getBuffer(type),
            false, partialTick, light, class_4608.field_21444, 1f, 1f, 1f, 1f,
        )
        head.setHidden(hidden)
        head.updateRotation(rx, ry, rz)
        for ((lid, s) in lids.zip(lidScales)) lid.scaleY = s
        poseStack.method_22909()
    }

    /** The sheep's wool colour, cycling through the dye colours for a sheep named "jeb_". */
    private fun woolColour(sheep: class_1472, partialTick: Float): FloatArray {
        if (sheep.method_16914() && sheep.method_5477().string == "jeb_") {
            val colours = class_1767.values().size
            // Each dye colour lasts 25 ticks, and adding method_5628 offsets sheep from one
            // another. For example, with field_6012 = 60 and id 3, i is 5 and f is (10 +
            // partialTick)/25. That blends about 0.4 of the way from colour 5 to colour 6,
            // wrapping modulo the colour count.
            val i = sheep.field_6012 / 25 + sheep.method_5628()
            val a = class_1472.method_6634(class_1767.method_7791(i % colours))
            val b = class_1472.method_6634(class_1767.method_7791((i + 1) % colours))
            val f = (sheep.field_6012 % 25 + partialTick) / 25f
            return FloatArray(3) { a[it] * (1f - f) + b[it] * f }
        }
        // This returns a copy rather than the array returned by method_6634.
        return class_1472.method_6634(sheep.method_6633()).copyOf()
    }

    override fun method_3931(entity: SeveredHead): class_2960 =
        class_1068.method_4649()

    @Environment(EnvType.CLIENT)
    companion object {
        private val SHEEP_FUR = class_2960("textures/entity/sheep/sheep_fur.png")
    }
}
