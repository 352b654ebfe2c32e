// Stand-in for the host (Minecraft 1.20.1): named saved values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Tag get(String key) { return tags.get(key); }
    /**
     * Returns nothing here; the game's put returns the tag the key held before.
     */
    public void m_128365_(String key, Tag tag) { tags.put(key, tag); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }

    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(TAG_INT, value)); }
    public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.value().intValue() : 0; }
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag(TAG_FLOAT, value)); }
    public float m_128457_(String key) { return tags.get(key) instanceof NumericTag n ? n.value().floatValue() : 0.0F; }
    public void putDouble(String key, double value) { tags.put(key, new NumericTag(TAG_DOUBLE, value)); }
    public double getDouble(String key) { return tags.get(key) instanceof NumericTag n ? n.value().doubleValue() : 0.0; }
    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key when its elements are of the given type (an empty list otherwise). */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type)) return list;
        return new ListTag();
    }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.values().length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under " + key);
        int[] v = ((IntArrayTag) tags.get(key)).values();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the map's own key=value form; the game's CompoundTag prints SNBT text instead.
     */
    @Override public String toString() { return tags.toString(); }
}
