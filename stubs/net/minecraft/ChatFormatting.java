// Stand-in for the host (Minecraft 1.20.1): text colours.
package net.minecraft;

public enum ChatFormatting {
    GRAY, WHITE, RED
}
