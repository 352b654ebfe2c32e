/*
 * Client-only Forge handlers that add help text to the mod's item tooltips and show timed hint
 * messages while the local player rides an IronLocomotiveEntity. Tooltip lines come from numbered
 * translation keys built from the item's registry path. The tick handler keeps vehicleId and
 * ridingTicks as static state across ticks, resets them when the ride ends, and restarts the count
 * whenever the locomotive changes.
 */
package com.fennelio.help.client;

import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.fleet.ElectricLocomotiveEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "fennelio", value = Dist.CLIENT)
public final class HelpClientEvents {
    private static final int MAX_LINES = 8;
    /**
     * With REPEAT_TICKS at 50, the controls hint can fire at ridingTicks 50, 100, 150 and 200,
     * four times, and the fuel hint up to CONTROLS_TICKS * 3 = 600, twelve times.
     */
    private static final int CONTROLS_TICKS = 200, REPEAT_TICKS = 50;
    /**
     * -1 marks "no locomotive tracked"; entity ids are compared against it each tick.
     */
    private static int vehicleId = -1;
    private static int ridingTicks;

    private HelpClientEvents() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (event.getItemStack().m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        // Only items in the "fennelio" namespace get lines, with coupling_wrench excluded.
        if (id == null || !"fennelio".equals(id.m_135827_())
                || "coupling_wrench".equals(id.m_135815_())) return;
        List<Component> lines = event.getToolTip();
        // For an item path "x" the keys run "tooltip.fennelio.x.1", ".2" and so on, up to
        // ".8".
        String base = "tooltip.fennelio." + id.m_135815_() + '.';
        for (int i = 1; i <= MAX_LINES; i++) {
            String key = base + i;
            // The loop stops at the first key that fails this check, so with .1 and .3 defined but
            // not .2 only line .1 is added.
            if (!I18n.m_118936_(key)) break;
            lines.add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes ridingTicks advance once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Leaving the vehicle, riding something else, or not being its m_146895_ clears the state,
        // so the next ride starts counting from zero.
        if (player == null || !(player.m_20202_() instanceof IronLocomotiveEntity locomotive)
                || locomotive.m_146895_() != player) {
            vehicleId = -1;
            ridingTicks = 0;
            return;
        }
        if (locomotive.m_19879_() != vehicleId) {
            vehicleId = locomotive.m_19879_();
            ridingTicks = 0;
        }
        ridingTicks++;
        // The count keeps rising while f_91080_ is set, so a hint slot that falls during that time
        // is skipped, not delayed.
        if (minecraft.f_91080_ != null || ridingTicks % REPEAT_TICKS != 0) return;

        // The fuel hint takes priority; an ElectricLocomotiveEntity gets the charge key instead of
        // the fuel key.
        if (locomotive.getFuelTicks() <= 0 && ridingTicks <= CONTROLS_TICKS * 3) {
            String hint = locomotive instanceof ElectricLocomotiveEntity
                    ? "message.fennelio.hint_charge" : "message.fennelio.hint_fuel";
            minecraft.f_91065_.m_93063_(Component.m_237115_(hint), false);
        } else if (ridingTicks <= CONTROLS_TICKS) {
            minecraft.f_91065_.m_93063_(Component.m_237115_("message.fennelio.controls"), false);
        }
    }
}
