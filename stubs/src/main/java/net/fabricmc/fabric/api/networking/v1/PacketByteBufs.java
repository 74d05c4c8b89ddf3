// Stand-in of Fabric API's PacketByteBufs: makes PacketByteBuf (class_2540) objects over real netty buffers.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.class_2540;

public final class PacketByteBufs {
    private PacketByteBufs() {}

    /** A new, empty, growable buffer. */
    public static class_2540 create() {
        return new class_2540(Unpooled.buffer());
    }

    /** A buffer with nothing to read (and room for nothing). */
    public static class_2540 empty() {
        return new class_2540(Unpooled.EMPTY_BUFFER);
    }

    /** A buffer over a copy of the readable bytes of buf (buf's indices are left alone). */
    public static class_2540 copy(ByteBuf buf) {
        return new class_2540(Unpooled.copiedBuffer(buf));
    }

    /** A buffer over a copy of length bytes of buf from index. */
    public static class_2540 copy(ByteBuf buf, int index, int length) {
        return new class_2540(buf.copy(index, length));
    }

    /** A buffer sharing buf's content and indices (independent indices afterwards). */
    public static class_2540 duplicate(ByteBuf buf) {
        return new class_2540(buf.duplicate());
    }

    /** A buffer sharing length bytes of buf from index. */
    public static class_2540 slice(ByteBuf buf, int index, int length) {
        return new class_2540(buf.slice(index, length));
    }

    /** Reads length bytes off buf as a shared slice (advances buf's reader index). */
    public static class_2540 readSlice(ByteBuf buf, int length) {
        return new class_2540(buf.readSlice(length));
    }

    /** A buffer reading the given bytes (shared, not copied). */
    public static class_2540 wrappedBuffer(byte[] bytes) {
        return new class_2540(Unpooled.wrappedBuffer(bytes));
    }

    /** A buffer reading a copy of the given bytes. */
    public static class_2540 copiedBuffer(byte[] bytes) {
        return new class_2540(Unpooled.copiedBuffer(bytes));
    }
}
