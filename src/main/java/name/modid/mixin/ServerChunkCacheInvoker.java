/*
 * Exposes a private chunk-future method of the chunk cache as an interface method; callers cast
 * the cache instance to this interface. The future completes with an Either holding the chunk or
 * the holder's alternative result.
 */
package name.modid.mixin;

import com.mojang.datafixers.util.Either;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_3193;
import net.minecraft.class_3215;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_3215.class)
public interface ServerChunkCacheInvoker {
    /**
     * ServerChunkCache.getChunkFutureMainThread(int, int, ChunkStatus, boolean).
     */
    @Invoker("method_14134")
    CompletableFuture<Either<class_2791, class_3193.class_3724>> tvd$getChunkFutureMainThread(
        int chunkX, int chunkZ, class_2806 status, boolean create
    );
}
