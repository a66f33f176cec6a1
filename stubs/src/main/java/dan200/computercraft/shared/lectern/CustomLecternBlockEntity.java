package dan200.computercraft.shared.lectern;

import dan200.computercraft.core.terminal.Terminal;

/**
 * Stand-in for CC: Tweaked's lectern: it holds the terminal of the pocket computer that lies on it.
 */
public record CustomLecternBlockEntity(Terminal terminal) {
}
