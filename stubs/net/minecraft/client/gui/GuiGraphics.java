// Stand-in for the host (Minecraft 1.20.1): HUD drawing; the fills are recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final int width;
    private final int height;
    public final List<int[]> fills = new ArrayList<>();

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int m_280182_() { return width; }

    public int m_280206_() { return height; }

    /**
     * Records, rather than draws, each fill, unlike the host.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] {x1, y1, x2, y2, color}); }
}
