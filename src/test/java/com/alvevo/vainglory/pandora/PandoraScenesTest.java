/*
 * Drives whole Pandora visits through commands and checks how each answer ends. It also checks
 * that an item held when the box arrives is neither lost nor copied, and tests the animation
 * handshake of her main GeckoLib controller. Visits start from an unbound Dev through visit. Each
 * test that changes the binding first records it in wasBound, which restore reads after every
 * test, together with a Pandora reset.
 */
package com.alvevo.vainglory.pandora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.Launched;
import com.alvevo.vainglory.VData;
import com.alvevo.vainglory.VaingloryAuthority;
import com.alvevo.vainglory.VaingloryMod;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;

/** Pandora's scene: she appears and offers at once; the answer takes its ending. */
class PandoraScenesTest extends Launched {

    private boolean wasBound;

    /** Starts a Vainglory visit on an unbound Dev; her offer (the choice screen) comes within the command's ticks. */
    private String visit() {
        run("/vainglory take");
        return run("/pandora appear reauthvainglory:vainglory");
    }

    private boolean herNear() {
        // True when any Pandora entity stands within Dev's bounding box grown by 8 blocks on each
        // side.
        return !dev.serverLevel().getEntitiesOfClass(PandoraEntity.class, dev.getBoundingBox().inflate(8)).isEmpty();
    }

    @Test
    void aVisitIsAcceptedRefusedOrKilled() {
        wasBound = VaingloryAuthority.is(dev);
        // issue 10: the fallback offer stands, so an answer right away is taken
        String out = visit();
        assertTrue(out.contains("[screen] ChoiceScreen"), out);
        assertTrue(herNear());
        assertTrue(run("/pandora choice accept").contains("answered: ACCEPT"));
        assertTrue(VaingloryAuthority.is(dev), "the box opened: Vainglory obtained");
        assertFalse(PandoraScenes.in(dev));
        assertFalse(herNear());

        visit();
        run("/pandora choice refuse");
        assertTrue(VaingloryAuthority.is(dev), "refused, the box is handed over and opened anyway");
        assertFalse(PandoraScenes.in(dev));

        visit();
        // The game time taken before the kill is the base for the cooldown check; 24000 ticks is
        // one full day, so the next visit must be barred for more than a day from this moment.
        long now = dev.level().getGameTime();
        run("/pandora choice kill");
        assertFalse(VaingloryAuthority.is(dev), "killed: nothing bound");
        assertFalse(PandoraScenes.in(dev));
        assertFalse(herNear());
        assertTrue(VData.pandoraNotBefore(dev) > now + 24000, "her long cooldown after a kill");
    }

    /** Issue 19: the box takes the hand; what was held goes into the inventory, and what does not fit to the ground. */
    @Test
    void whatWasHeldWhenTheBoxCameIsNeitherLostNorCopied() {
        wasBound = VaingloryAuthority.is(dev);
        // Every slot holds a compass, so the inventory is full, except for 5 coal in the selected
        // slot and 62 coal beside it: 67 coal in all.
        var items = dev.getInventory().items;
        items.replaceAll(s -> new ItemStack(Items.COMPASS));
        items.set(dev.getInventory().selected, new ItemStack(Items.COAL, 5));
        items.set(dev.getInventory().selected + 1, new ItemStack(Items.COAL, 62));
        visit();
        run("/pandora choice accept");
        // However the 5 displaced coal are split between the slots and drops within 8 blocks, the
        // two sums must come back to exactly 67; fewer means coal was lost, more means coal was
        // copied.
        var dropped = dev.serverLevel().getEntitiesOfClass(ItemEntity.class, dev.getBoundingBox().inflate(8), e -> e.getItem().is(Items.COAL));
        assertEquals(67, items.stream().filter(s -> s.is(Items.COAL)).mapToInt(ItemStack::getCount).sum()
                + dropped.stream().mapToInt(e -> e.getItem().getCount()).sum());
        // Removes the dropped coal and empties every slot so the next test starts with no items.
        dropped.forEach(ItemEntity::discard);
        items.replaceAll(s -> ItemStack.EMPTY);
    }

    /** The handshake: a one-shot she plays holds until a release names it, then her base loop returns. */
    @Test
    @SuppressWarnings("unchecked")
    void herOneShotHoldsUntilReleased() {
        PandoraEntity her = new PandoraEntity(VaingloryMod.PANDORA.get(), dev.serverLevel());
        dev.serverLevel().addFreshEntity(her);
        var main = (AnimationController<PandoraEntity>) her.getAnimatableInstanceCache().getManagerForId(her.getId())
                .getAnimationControllers().get("main");
        // Runs one controller pass and returns the name of the animation it then holds, so each
        // read reflects her last play or release call.
        java.util.function.Supplier<String> playing = () -> {
            main.process(new AnimationState<>(her, false));   // what GeckoLib does each frame
            return main.getCurrentAnimation().animation().name();
        };
        try {
            assertEquals("animation.pandora.idle", playing.get());
            her.play("death_slash");
            assertEquals("animation.pandora.death_slash", playing.get());
            // A release that names a different animation leaves the one-shot in place.
            her.release("narrate");
            assertEquals("animation.pandora.death_slash", playing.get());
            her.release("death_slash");
            // After the matching release, the controller's next pass returns STOP, and the pass
            // after that is back on the idle loop.
            assertEquals(PlayState.STOP, main.process(new AnimationState<>(her, false)));
            assertEquals("animation.pandora.idle", playing.get());
        } finally {
            her.discard();
        }
    }

    @AfterEach
    void restore() {
        run("/pandora reset");
        run(wasBound ? "/vainglory give" : "/vainglory take");
    }
}
