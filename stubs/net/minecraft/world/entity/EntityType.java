// Stand-in for the host (Minecraft 1.20.1): a kind of entity, its factory and size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Made with no factory, so m_20615_ gives null for all three; Minecraft creates item and arrow
     * entities from their types.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>(null, 0.6F, 1.8F, "player");
    public static final EntityType<Entity> ITEM = new EntityType<>(null, 0.25F, 0.25F, "item");
    public static final EntityType<Entity> ARROW = new EntityType<>(null, 0.5F, 0.5F, "arrow");

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final String name;

    private EntityType(EntityFactory<T> factory, float width, float height, String name) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Override public String toString() { return name; }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here; Minecraft keeps it on the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }

        /** Tracking range: the stand-in tracks every entity for every player in its level. */
        public Builder<T> m_20702_(int chunks) { return this; }

        /** Update interval: the stand-in sends nothing per entity. */
        public Builder<T> m_20717_(int ticks) { return this; }

        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, width, height, name); }
    }
}
