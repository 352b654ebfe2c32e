// Stand-in for the host (Minecraft 1.20.1): the seen volume, as a box.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private final AABB view;

    public Frustum(AABB view) { this.view = view; }

    public boolean m_113029_(AABB box) { return view.intersects(box); }
}
