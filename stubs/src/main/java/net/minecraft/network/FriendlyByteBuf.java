package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Stand-in for the game's FriendlyByteBuf: the netty calls that the mod makes on it, and the game's
 * var-ints and byte arrays, under their runtime and their Mojang names.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public boolean isReadable() { return source.isReadable(); }
    public void writeBoolean(boolean value) { source.writeBoolean(value); }
    public boolean readBoolean() { return source.readBoolean(); }
    public void writeByte(int value) { source.writeByte(value); }
    public byte readByte() { return source.readByte(); }
    public void writeInt(int value) { source.writeInt(value); }
    public int readInt() { return source.readInt(); }
    public void writeBytes(byte[] bytes) { source.writeBytes(bytes); }
    public void readBytes(byte[] bytes) { source.readBytes(bytes); }

    /**
     * Seven bits a byte, lowest first; the top bit says that another byte follows.
     */
    public void m_130130_(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) {
            source.writeByte(value & 0x7F | 0x80);
        }
        source.writeByte(value);
    }

    public void writeVarInt(int value) { m_130130_(value); }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if (next >= 0) return value;
        }
    }

    public void m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
    }

    public void writeByteArray(byte[] bytes) { m_130087_(bytes); }

    public byte[] readByteArray() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return bytes;
    }
}
