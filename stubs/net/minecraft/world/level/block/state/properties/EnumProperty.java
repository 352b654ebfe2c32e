// Stand-in for the host (Minecraft 1.20.1): a block state property over an enum.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<E extends Enum<E>> extends Property<E> {
    private EnumProperty(String name) { super(name); }

    public static <E extends Enum<E>> EnumProperty<E> create(String name) { return new EnumProperty<>(name); }
}
