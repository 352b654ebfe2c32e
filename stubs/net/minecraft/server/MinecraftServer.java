// Stand-in for the host (Minecraft 1.20.1): the integrated server with one level, the overworld.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    /**
     * A single level is kept; the game's server holds one per dimension.
     */
    private final ServerLevel overworld = new ServerLevel(this);

    public ServerLevel m_129783_() { return overworld; }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(overworld));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
