// Stand-in for net.minecraft.world.entity.npc.VillagerData of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;

    public VillagerData(VillagerProfession profession) { this.profession = profession; }

    public VillagerProfession getProfession() { return profession; }
}
