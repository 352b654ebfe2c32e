// Stand-in for the host (Minecraft 1.20.1): a player on the server; it keeps the menu it opened.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;
    public AbstractContainerMenu openedMenu;
    public Component openedTitle;

    public ServerPlayer(ServerLevel level) { super(level); }

    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        // No packet is sent and no open menu is closed first, unlike the game.
        openedMenu = provider.m_7208_(containerCounter, m_150109_(), this);
        openedTitle = provider.m_5446_();
        return openedMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }
}
