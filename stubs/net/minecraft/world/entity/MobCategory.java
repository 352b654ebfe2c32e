// Stand-in for the host (Minecraft 1.20.1): an entity type's spawn category.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC, CREATURE
}
