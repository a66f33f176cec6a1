package dan200.computercraft.core.terminal;

/**
 * Stand-in for CC: Tweaked's palette: 16 RGB colours from 0 to 1, until they are set a grey ramp from
 * black at 0 to white at 15.
 */
public class Palette {
    private final double[][] colours = new double[16][];

    public Palette() {
        for (int i = 0; i < 16; i++) setColour(i, i / 15.0, i / 15.0, i / 15.0);
    }

    public double[] getColour(int i) { return colours[i]; }
    public void setColour(int i, double r, double g, double b) { colours[i] = new double[] { r, g, b }; }

    /**
     * The colour as opaque ARGB, as the renderers take it.
     */
    public int getRenderColours(int i) {
        return 0xFF000000 | (int) (colours[i][0] * 255) << 16 | (int) (colours[i][1] * 255) << 8 | (int) (colours[i][2] * 255);
    }
}
