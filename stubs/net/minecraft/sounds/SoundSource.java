// Stand-in for the host (Minecraft 1.20.1): the volume group of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, NEUTRAL, PLAYERS
}
