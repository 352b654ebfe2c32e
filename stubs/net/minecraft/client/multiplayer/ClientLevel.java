// Stand-in for the host (Minecraft 1.20.1): the client's copy of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public Entity m_6815_(int id) {
        for (Entity entity : getEntities()) {
            if (entity.m_19879_() == id) return entity;
        }
        return null;
    }

    public void tick() {
        tickEntities();
        gameTime++;
    }
}
