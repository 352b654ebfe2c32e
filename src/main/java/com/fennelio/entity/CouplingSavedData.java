/*
 * Persists coupling removals that could not be applied because the car involved was not loaded. It
 * maps a car's UUID to the partner UUIDs that car must drop: deferRemoval adds one pair, and
 * takeRemovals removes and returns a car's whole set. Each change marks the data dirty through
 * m_77762_, so it is written out as a flat list of Car and Other pairs, which load rebuilds.
 */
package com.fennelio.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CouplingSavedData extends SavedData {
    private final Map<UUID, Set<UUID>> removals = new HashMap<>();

    public static CouplingSavedData get(ServerLevel level) {
        // Stored under the name fennelio_couplings; created empty if absent, otherwise read
        // through load.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                CouplingSavedData::load,
                CouplingSavedData::new,
                "fennelio_couplings");
    }

    public void deferRemoval(UUID from, UUID other) {
        // add returns false for a pair already present, so only a new pair marks the data dirty.
        if (removals.computeIfAbsent(from, ignored -> new HashSet<>()).add(other)) {
            m_77762_();
        }
    }

    public Set<UUID> takeRemovals(UUID id) {
        Set<UUID> pending = removals.remove(id);
        // A car with nothing pending gets an empty set and leaves the data unchanged.
        if (pending == null) {
            return Set.of();
        }
        m_77762_();
        return pending;
    }

    public static CouplingSavedData load(CompoundTag tag) {
        CouplingSavedData data = new CouplingSavedData();
        ListTag list = tag.m_128437_("Removals", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // An entry missing either UUID is skipped.
            if (entry.m_128403_("Car") && entry.m_128403_("Other")) {
                data.removals.computeIfAbsent(entry.m_128342_("Car"), ignored -> new HashSet<>())
                        .add(entry.m_128342_("Other"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Each car-and-partner pair becomes its own entry, the same shape that load reads back.
        removals.forEach((car, others) -> others.forEach(other -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Car", car);
            entry.m_128362_("Other", other);
            list.add(entry);
        }));
        tag.m_128365_("Removals", list);
        return tag;
    }
}
