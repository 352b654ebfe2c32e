/*
 * Checks that each kind of train car keeps its state through a save-and-load round trip. Five cars
 * are placed on one rail line and given state through the same held-item interactions a player
 * uses. The locomotive and the cargo car are then coupled. Each car's saved tag is loaded into a
 * second car of its type and saved again, and the two tags must match. A value that is neither
 * written nor read would still pass that check, so the end also spot-checks a slot, the coupling
 * and the fuel directly.
 */
package com.fennelio.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fennelio.TestWorld;
import com.fennelio.expansion.ExpansionRegistry;
import com.fennelio.expansion.TankerCarEntity;
import com.fennelio.expansion.TrackLayerEntity;
import com.fennelio.expansion.TunnelBorerEntity;
import com.fennelio.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class SavingTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player();

    private static Item vanilla(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id)); }

    /**
     * Fills the hand first, because world.use acts with whatever the player holds at that moment.
     */
    private void use(AbstractTrainCarEntity car, Item item, int count) {
        world.hold(player, item, count);
        world.use(player, car);
    }

    @Test
    void eachCarsOwnStateIsTheSameAfterSaveAndLoad() {
        world.railsX(0, 40, 64, 0);
        IronLocomotiveEntity locomotive = world.place(ModItems.IRON_LOCOMOTIVE.get(), 2, 64, 0);
        AbstractCargoCarEntity cargo = world.place(ModItems.IRON_CARGO_CAR.get(), 6, 64, 0);
        TankerCarEntity tanker = world.place(ExpansionRegistry.TANKER_ITEM, 10, 64, 0);
        TrackLayerEntity layer = world.place(ExpansionRegistry.TRACK_LAYER_ITEM, 14, 64, 0);
        TunnelBorerEntity borer = world.place(ExpansionRegistry.TUNNEL_BORER_ITEM, 18, 64, 0);
        use(locomotive, Items.f_42413_, 1);
        // Set straight into slot 7 rather than through the menu, so the reload check below knows
        // the exact slot and count.
        cargo.m_6836_(7, new ItemStack(Items.f_42451_, 20));
        use(tanker, vanilla("water_bucket"), 1);
        use(layer, vanilla("rail"), 40);
        use(borer, vanilla("rail"), 64);
        use(borer, vanilla("torch"), 9);
        use(borer, Items.f_42385_, 1);
        // Using the wrench on the locomotive and then on the cargo car couples the two; the
        // reloaded cargo car must list the locomotive's m_20148_ value.
        world.hold(player, ModItems.COUPLING_WRENCH.get(), 1);
        world.use(player, locomotive);
        world.use(player, cargo);
        // A heading other than the default makes the round trip cover that field too.
        locomotive.setTrainHeading(33.0F);

        for (AbstractTrainCarEntity car : List.of(locomotive, cargo, tanker, layer, borer)) {
            CompoundTag saved = car.save(new CompoundTag());
            AbstractTrainCarEntity loaded = (AbstractTrainCarEntity) car.getType().m_20615_(world.level);
            loaded.load(saved);
            // The type name in the failure message tells which car lost state.
            assertEquals(saved, loaded.save(new CompoundTag()), car.getType().toString());
        }
        AbstractCargoCarEntity loadedCargo = (AbstractCargoCarEntity) cargo.getType().m_20615_(world.level);
        loadedCargo.load(cargo.save(new CompoundTag()));
        assertEquals(20, loadedCargo.m_8020_(7).m_41613_());
        assertEquals(List.of(locomotive.m_20148_()), loadedCargo.getCoupledCars());
        IronLocomotiveEntity loadedLocomotive = (IronLocomotiveEntity) locomotive.getType().m_20615_(world.level);
        loadedLocomotive.load(locomotive.save(new CompoundTag()));
        // The single item used on the locomotive above must come back as 1,600 fuel ticks.
        assertEquals(1_600, loadedLocomotive.getFuelTicks());
    }
}
