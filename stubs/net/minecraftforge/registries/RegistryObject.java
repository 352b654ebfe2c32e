// Stand-in for the host (Forge): a lazily resolved registry entry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Looks up on each get; lacks Forge's getId and isPresent.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final IForgeRegistry<? super T> registry;
    private final ResourceLocation id;

    RegistryObject(IForgeRegistry<? super T> registry, ResourceLocation id) { this.registry = registry; this.id = id; }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object value = registry.getValue(id);
        if (value == null) throw new IllegalStateException("Registry Object not present: " + id);
        return (T) value;
    }
}
