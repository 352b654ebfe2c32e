// Stand-in for the host (Minecraft 1.20.1): the vanilla sounds the mod names by field or by id.
// The fields carry their own names as ids, since the stand-in only tells them apart.
package net.minecraft.sounds;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundEvents {
    public static final SoundEvent f_12065_ = sound("f_12065_");
    public static final SoundEvent f_11794_ = sound("f_11794_");
    public static final SoundEvent f_12011_ = sound("f_12011_");
    public static final SoundEvent f_11745_ = sound("f_11745_");
    public static final SoundEvent f_11907_ = sound("f_11907_");
    public static final SoundEvent f_12019_ = sound("f_12019_");
    public static final SoundEvent f_11725_ = sound("f_11725_");
    public static final SoundEvent f_11724_ = sound("f_11724_");
    public static final SoundEvent f_11997_ = sound("f_11997_");
    public static final SoundEvent f_11737_ = sound("f_11737_");
    public static final SoundEvent f_11672_ = sound("f_11672_");
    public static final SoundEvent f_12070_ = sound("f_12070_");
    public static final SoundEvent f_12055_ = sound("f_12055_");
    /** The horn variants. */
    public static final List<Holder.Reference<SoundEvent>> f_215702_ = IntStream.range(0, 8)
            .mapToObj(i -> new Holder.Reference<>(sound("f_215702_." + i))).toList();

    static {
        for (String id : new String[] {"block.grindstone.use", "block.anvil.hit"}) {
            ForgeRegistries.SOUND_EVENTS.register(new ResourceLocation("minecraft", id), sound(id));
        }
    }

    private SoundEvents() {}

    /** Loads the class, so the sounds named by id are registered. */
    public static void bootstrap() {}

    private static SoundEvent sound(String id) { return new SoundEvent(new ResourceLocation("minecraft", id)); }
}
