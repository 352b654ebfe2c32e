// Stand-in for the host (Minecraft 1.20.1): an int, float or double value.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
}
