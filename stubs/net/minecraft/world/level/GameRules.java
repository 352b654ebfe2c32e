// Stand-in for the host (Minecraft 1.20.1): the level's boolean game rules, all on unless set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key f_46137_ = new Key("doEntityDrops");
    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key key) { return values.getOrDefault(key, true); }

    public void set(Key key, boolean value) { values.put(key, value); }

    public record Key(String name) {}
}
