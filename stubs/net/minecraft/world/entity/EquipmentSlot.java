// Stand-in for net.minecraft.world.entity.EquipmentSlot of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
