/*
 * Declares the block register for namespace "fennelio" with one entry, train_light, whose
 * TrainLightBlock is built by the supplier only when BLOCKS registers its entries.
 */
package com.fennelio.registry;

import com.fennelio.block.TrainLightBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "fennelio");

    /**
     * The lambda passed to m_60953_ ignores its state, so every state of the block reports 13;
     * PushReaction.DESTROY is the last setting in the chain.
     */
    public static final RegistryObject<TrainLightBlock> TRAIN_LIGHT = BLOCKS.register("train_light",
            () -> new TrainLightBlock(BlockBehaviour.Properties.m_284310_()
                    .m_280170_()
                    .m_60910_()
                    .m_60955_()
                    .m_60978_(0.0F)
                    .m_60953_(state -> 13)
                    .m_222994_()
                    .m_278166_(PushReaction.DESTROY)));

    private ModBlocks() {
    }
}
