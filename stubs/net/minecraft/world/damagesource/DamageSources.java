// Stand-in for net.minecraft.world.damagesource.DamageSources of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.damagesource;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources the host hurts entities with: a mob's or a player's blow, a fall, a blast, one of a named type. */
public class DamageSources {
    private final Holder<DamageType> mobAttack = type("mob_attack", "mob", 0.1F),
            playerAttack = type("player_attack", "player", 0.1F);
    private final Holder.Reference<DamageType> fall = type("fall", "fall", 0.0F),
            explosion = type("explosion", "explosion", 0.1F);

    public DamageSources() {
        fall.tags.add(DamageTypeTags.IS_FALL);
        explosion.tags.add(DamageTypeTags.IS_EXPLOSION);
    }

    private static Holder.Reference<DamageType> type(String id, String msgId, float exhaustion) {
        return new Holder.Reference<>(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id)),
                new DamageType(msgId, exhaustion));
    }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(mobAttack, mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(playerAttack, player, player); }
    public DamageSource fall() { return new DamageSource(fall, null, null); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource(explosion, direct, causing); }

    /** A source of the type caused by the entity (or none): one of the types above by its key, else a plain type. */
    public DamageSource source(ResourceKey<DamageType> key, Entity by) {
        for (Holder<DamageType> t : List.of(mobAttack, playerAttack, fall, explosion)) if (t.is(key.location())) return new DamageSource(t, by, by);
        return new DamageSource(new Holder.Reference<>(key, new DamageType(key.location().getPath(), 0.0F)), by, by);
    }
}
