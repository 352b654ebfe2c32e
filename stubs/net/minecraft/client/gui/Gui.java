// Stand-in for the host (Minecraft 1.20.1): the HUD; the last overlay message is kept.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    public Component overlayMessage;

    public void m_93063_(Component message, boolean animateColor) { overlayMessage = message; }
}
