// Stand-in for the host (Minecraft 1.20.1): the value type of a synched entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
