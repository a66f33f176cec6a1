package dan200.computercraft.core.util;

/**
 * Stand-in for CC: Tweaked's colours: the two that the mod names, each with the hex digit that
 * stands for it in a terminal's colour lines.
 */
public enum Colour {
    BLACK(15), WHITE(0);

    public final int digit;

    Colour(int digit) { this.digit = digit; }
}
