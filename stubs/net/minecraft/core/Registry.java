// Stand-in for the host (Minecraft 1.20.1): names the registry type in registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
