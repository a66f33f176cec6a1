package dan200.computercraft.shared.computer.terminal;

import dan200.computercraft.core.terminal.Terminal;

/**
 * Stand-in for CC: Tweaked's networked terminal: a TerminalState carries it from server to client.
 */
public class NetworkedTerminal extends Terminal {
    public NetworkedTerminal(int width, int height, boolean colour) { super(width, height, colour); }

    public TerminalState write() { return new TerminalState(this); }
    public void read(TerminalState state) { state.apply(this); }
}
