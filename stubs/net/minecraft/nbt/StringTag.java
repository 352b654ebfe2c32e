// Stand-in for the host (Minecraft 1.20.1): a string value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }
}
