// Stand-in for net.minecraft.world.entity.animal.Animal of Minecraft (the game host), which no registry serves: a creature that breeds.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

public abstract class Animal extends PathfinderMob {
    private Player loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** Fed by a player: that player is the cause of the next young one. */
    public void setInLove(Player player) { loveCause = player; }

    /** A young one of the same kind appears here, unless a BabyEntitySpawnEvent handler cancels it. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        Mob child = (Mob) getType().create(level);
        child.moveTo(getX(), getY(), getZ(), 0.0F, 0.0F);
        if (NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(this, partner, child, loveCause)).isCanceled()) return;
        level.addFreshEntity(child);
    }
}
