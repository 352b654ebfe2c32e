// Stand-in for the host (Minecraft 1.20.1): knows where the camera is.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private Vec3 camera = Vec3.f_82478_;

    public void setCamera(Vec3 position) { camera = position; }

    public double m_114471_(Entity entity) { return camera.m_82557_(entity.m_20182_()); }
}
