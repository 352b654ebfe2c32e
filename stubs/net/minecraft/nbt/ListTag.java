// Stand-in for the host (Minecraft 1.20.1): a list of saved values.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes mixed element types; the game's ListTag rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }

    public byte elementType() { return isEmpty() ? 0 : get(0).getId(); }

    public String m_128778_(int index) { return index < size() && get(index) instanceof StringTag s ? s.value() : ""; }

    public CompoundTag m_128728_(int index) { return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag(); }
}
