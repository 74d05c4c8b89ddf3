/*
 * Brackets every run of class_1255's method_18859 with LagReport.busyStart and LagReport.busyEnd,
 * so that the two calls come in pairs around each task.
 */
package name.modid.mixin;

import name.modid.world.LagReport;

import net.minecraft.class_1255;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks the start and end of each server task for the lag report. */
@Mixin(class_1255.class)
public abstract class EventLoopTaskMixin {
	@Inject(method = "method_18859", at = @At("HEAD"))
	private void tvd$taskStart(Runnable task, CallbackInfo ci) {
		// class_1255 is shared by other executors, so the instance check limits both hooks to the
		// MinecraftServer instance.
		if ((Object) this instanceof MinecraftServer)
			LagReport.busyStart();
	}

	/**
	 * RETURN is reached only when the task method returns normally; if it throws, busyEnd is not
	 * called for that task.
	 */
	@Inject(method = "method_18859", at = @At("RETURN"))
	private void tvd$taskEnd(Runnable task, CallbackInfo ci) {
		if ((Object) this instanceof MinecraftServer)
			LagReport.busyEnd();
	}
}
