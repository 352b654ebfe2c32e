// Stand-in for the host (Minecraft 1.20.1): the cause of damage, named.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String name;

    public DamageSource(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
