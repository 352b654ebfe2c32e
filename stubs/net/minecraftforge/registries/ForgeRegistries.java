// Stand-in for the host (Forge): the registries the mod uses, filled with the vanilla entries it names.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds six in-memory registries, fills the vanilla ones by running each bootstrap when the class
 * loads, and lets byKey find one by its key; any other registry key throws here, whereas Forge can
 * register to any registry.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = IForgeRegistry.create(Keys.BLOCKS);
    public static final IForgeRegistry<Item> ITEMS = IForgeRegistry.create(Keys.ITEMS);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = IForgeRegistry.create(Keys.ENTITY_TYPES);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = IForgeRegistry.create(Keys.SOUND_EVENTS);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = IForgeRegistry.create(Keys.PARTICLE_TYPES);
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = IForgeRegistry.create(Registries.f_279569_);

    /** Every registry in the order RegisterEvent fires for them. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, ENTITY_TYPES, SOUND_EVENTS, PARTICLE_TYPES, CREATIVE_MODE_TABS);

    static {
        Blocks.bootstrap();
        Items.bootstrap();
        SoundEvents.bootstrap();
        ParticleTypes.bootstrap();
    }

    private ForgeRegistries() {}

    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (IForgeRegistry<?> registry : ALL) {
            if ((Object) registry.getRegistryKey() == key) return (IForgeRegistry<T>) registry;
        }
        throw new IllegalArgumentException("No registry " + key);
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = ResourceKey.create("block");
        public static final ResourceKey<Registry<Item>> ITEMS = ResourceKey.create("item");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = ResourceKey.create("entity_type");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = ResourceKey.create("sound_event");
        public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPES = ResourceKey.create("particle_type");

        private Keys() {}
    }
}
