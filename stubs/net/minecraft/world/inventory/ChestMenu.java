// Stand-in for the host (Minecraft 1.20.1): a chest menu over a container of rows of nine slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /**
     * No slots are built and the container is not told it was opened, unlike Minecraft's chest
     * menu.
     */
    private ChestMenu(int id, Container container, int rows) {
        super(id);
        if (container.m_6643_() < rows * 9) throw new IllegalArgumentException("Container is too small for " + rows + " rows");
        this.container = container;
        this.rows = rows;
    }

    public static ChestMenu m_39237_(int id, Inventory inventory, Container container) { return new ChestMenu(id, container, 3); }

    public static ChestMenu m_39246_(int id, Inventory inventory, Container container) { return new ChestMenu(id, container, 6); }

    public Container getContainer() { return container; }

    public int getRowCount() { return rows; }
}
