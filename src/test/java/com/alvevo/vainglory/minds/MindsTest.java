package com.alvevo.vainglory.minds;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Grounds;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Memories (Minds), looks (Senses) and walking mobs (Beasts), through /vainglory memory|senses|beast. */
class MindsTest extends Grounds {

    @Test
    void aMemoryErasedIsGivenBack() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        run("/vainglory memory erase " + wolf.getUUID());
        wolf.setTarget(dev);
        assertNull(wolf.getTarget(), "it never saw her");
        run("/vainglory memory restore " + wolf.getUUID());
        wolf.setTarget(dev);
        assertSame(dev, wolf.getTarget());
    }

    @Test
    void aDisguise() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        assertTrue(run("/vainglory senses like " + wolf.getUUID()).contains("you look like them for 30 s"));
        assertTrue(Senses.disguised(dev));
        assertTrue(run("/vainglory senses clear").contains("you look like yourself"));
        assertFalse(Senses.disguised(dev));
    }

    @Test
    void aMobWalksToAPoint() {
        Wolf wolf = spawn(EntityType.WOLF, 2);
        assertTrue(run("/vainglory beast go " + wolf.getUUID() + " " + (X + 6.5) + " " + Y + " " + (Z + 0.5))
                .contains("it goes there on its own"));
        assertTrue(wolf.position().distanceTo(new Vec3(X + 6.5, Y, Z + 0.5)) < 0.1);
    }

    @Test
    void theCommandsCheckWhatTheyAreGiven() {
        ItemEntity beef = spawn(EntityType.ITEM, 2);
        beef.setItem(new ItemStack(Items.BEEF));
        Wolf wolf = spawn(EntityType.WOLF, 3);
        assertTrue(run("/vainglory senses like " + beef.getUUID()).contains("not a living thing"));
        assertTrue(run("/vainglory senses look " + wolf.getUUID() + " " + beef.getUUID()).contains("both must be living things"));
        assertTrue(run("/vainglory senses look " + beef.getUUID() + " " + wolf.getUUID()).contains("both must be living things"));
        assertTrue(run("/vainglory beast go @s " + X + " " + Y + " " + Z).contains("not a creature that walks"));
        assertFalse(Senses.disguised(dev) || Senses.disguised(wolf));
    }
}
