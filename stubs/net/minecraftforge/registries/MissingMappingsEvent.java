// Stand-in for the host (Forge): ids saved in a world that no registry holds any more.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Groups missing ids by registry key and filters them by namespace; each Mapping only records its
 * action, and lacks Forge's warn and fail.
 */
public class MissingMappingsEvent extends Event {
    private final Map<ResourceKey<?>, List<Mapping<?>>> mappings;

    /** The host part builds it from the missing ids of each registry. */
    public MissingMappingsEvent(Map<ResourceKey<?>, List<Mapping<?>>> mappings) { this.mappings = mappings; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        List<Mapping<T>> result = new ArrayList<>();
        for (Mapping mapping : mappings.getOrDefault(registryKey, List.of())) {
            if (mapping.getKey().m_135827_().equals(modid)) result.add(mapping);
        }
        return result;
    }

    public static final class Mapping<T> {
        public enum Action { DEFAULT, IGNORE, REMAP }

        private final ResourceLocation key;
        private Action action = Action.DEFAULT;
        private T target;

        public Mapping(ResourceLocation key) { this.key = key; }

        public ResourceLocation getKey() { return key; }

        public void ignore() { action = Action.IGNORE; }

        public void remap(T target) { action = Action.REMAP; this.target = target; }

        public Action getAction() { return action; }

        public T getTarget() { return target; }
    }
}
