// Stand-in for the host (Minecraft 1.20.1): the client, with its player, level, screen, options and HUD.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Gui f_91065_ = new Gui();
    /** The server player this client is connected as (single player: the same process). */
    public ServerPlayer connectedAs;

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Every sprite covers its whole texture: u and v from 0 to 1. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return sprite -> new TextureAtlasSprite(sprite, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
