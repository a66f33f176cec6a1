package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's buffer source: what is drawn into it is kept as lines of text.
 */
public class MultiBufferSource {
    public final List<String> drawn = new ArrayList<>();
}
