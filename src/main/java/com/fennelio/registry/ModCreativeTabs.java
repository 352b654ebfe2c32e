/*
 * Registers one creative tab, simple_trains, whose title uses the key itemGroup.fennelio and whose
 * icon and contents all come from ModItems.
 */
package com.fennelio.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "fennelio");

    /**
     * The icon is a lambda, so ModItems.IRON_LOCOMOTIVE.get() runs only when the tab asks for its
     * icon, not when this field is built.
     */
    public static final RegistryObject<CreativeModeTab> SIMPLE_TRAINS = TABS.register("simple_trains", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.fennelio"))
            .m_257737_(() -> ModItems.IRON_LOCOMOTIVE.get().m_7968_())
            .m_257501_((parameters, output) -> {
                // Adds all five items of ModItems in this order.
                output.m_246326_(ModItems.IRON_LOCOMOTIVE.get());
                output.m_246326_(ModItems.WOODEN_PASSENGER_CAR.get());
                output.m_246326_(ModItems.WOODEN_CARGO_CAR.get());
                output.m_246326_(ModItems.IRON_CARGO_CAR.get());
                output.m_246326_(ModItems.COUPLING_WRENCH.get());
            }).m_257652_());

    private ModCreativeTabs() {
    }
}
