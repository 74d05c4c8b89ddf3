package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Item model renderer for the Daylight Ring. */
@Environment(EnvType.CLIENT)
object DaylightRingItemRenderer : GemRingItemRenderer("daylight_ring", 2.4F, 1.92F, 1.45F, 4)
