// Stand-in for net.minecraft.world.entity.EquipmentSlotGroup of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND(EquipmentSlot.MAINHAND);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) { this.slot = slot; }

    public boolean test(EquipmentSlot s) { return s == slot; }
}
