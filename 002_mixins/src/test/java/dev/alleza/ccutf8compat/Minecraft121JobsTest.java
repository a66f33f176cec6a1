package dev.alleza.ccutf8compat;

import dan200.computercraft.shared.computer.terminal.TerminalState;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 001's tests of the jobs that 002 has its own mixins for, run with 002's, a state crossing the wire
 * through TerminalState.STREAM_CODEC.
 */
public class Minecraft121JobsTest extends TerminalJobsTest {
    @Override
    protected TerminalState send(TerminalState state) {
        ByteBuf wire = Unpooled.buffer();
        TerminalState.STREAM_CODEC.encode(new FriendlyByteBuf(wire), state);
        return TerminalState.STREAM_CODEC.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(ByteBufUtil.getBytes(wire))));
    }
}
