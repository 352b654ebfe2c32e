// Stand-in for the host (Minecraft 1.20.1): a named tag and the ids in it.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;
    private final Set<ResourceLocation> members;

    public TagKey(ResourceLocation location, Set<ResourceLocation> members) { this.location = location; this.members = members; }

    public boolean contains(ResourceLocation id) { return members.contains(id); }

    @Override public String toString() { return "#" + location; }
}
