// Stand-in for the host (Forge): a registry of ids and values, vanilla entries included.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Backs each registry with an insertion-ordered map that never locks, so register works at any
 * time, unlike Forge's locked registries.
 */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);

    Collection<V> getValues();

    static <V> IForgeRegistry<V> create(ResourceKey<Registry<V>> registryKey) {
        return new IForgeRegistry<>() {
            private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

            @Override public ResourceKey<Registry<V>> getRegistryKey() { return registryKey; }

            @Override public ResourceLocation getKey(V value) {
                for (Map.Entry<ResourceLocation, V> entry : values.entrySet()) {
                    if (entry.getValue() == value) return entry.getKey();
                }
                return null;
            }

            @Override public V getValue(ResourceLocation key) { return values.get(key); }

            @Override public void register(ResourceLocation key, V value) {
                if (values.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
            }

            @Override public Collection<V> getValues() { return values.values(); }
        };
    }
}
