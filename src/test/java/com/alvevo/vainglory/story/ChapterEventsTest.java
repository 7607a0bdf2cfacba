/*
 * Checks that game events reach open chapter pages. Each test opens or writes a page whose
 * condition names one kind of event, then makes the game produce that event directly through
 * entity, block, inventory or command calls. It reads the tick output for the fulfilled line and
 * checks the page list to see that the page is gone. The last two tests write their own templates
 * and forget them in finally; they check how an ended main page's marks and its next and otherwise
 * routes choose the following page.
 */
package com.alvevo.vainglory.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.vainglory.VData;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 35: game events become happenings that fulfil the pages whose conditions they meet. */
class ChapterEventsTest extends StoryBase {

    @Test
    void aWitchKilledByThePlayerFulfilsTheFirstPageAndTheChronicleWritesIt() {
        run("/vainglory chapter new prologue_witch");
        // the bearer deals no damage herself (cannotAttack): another player strikes
        ServerPlayer ann = join("Ysolde");
        // Ysolde's player attack does the hurting, so the kill is credited to a player other than
        // Dev; Ysolde leaves before the tick that reports it.
        Witch witch = spawn(EntityType.WITCH);
        witch.hurt(ann.damageSources().playerAttack(ann), 100);
        leave(ann);
        String out = run("tick 1");
        assertTrue(out.contains("It came to pass: A witch dies, and the story begins."), out);
        String chron = run("/vainglory chapter chronicle");
        assertTrue(chron.matches("(?s).*\\+ .*Dev saw the witch fall, and the story began\\..*"), chron);
        // After the fulfilled page, Dev's Thread stands at 850, within 1.
        assertEquals(850, VData.thread(dev), 1);
        // the main story turns on: back to its first page, as prologue_witch names no next one
        assertTrue(run("/vainglory chapter list").contains("1. [kill, main]"));
    }

    /** Each page's condition, and the game doing what meets it; the page is then fulfilled. */
    @Test
    void eachGameEventFulfilsThePageWaitingForIt() {
        BlockPos ground = dev.blockPosition().below();
        // Each row holds a condition type and any extra JSON for it; an empty second field, as for
        // sleep, adds nothing beyond the type.
        String[][] pages = {
                {"pickup", "\"what\": \"#storytest:sweet\""}, {"craft", "\"what\": \"minecraft:cake\""},
                {"eat", "\"what\": \"minecraft:bread\""}, {"dimension", "\"what\": \"minecraft:the_nether\""},
                {"sleep", ""}, {"chat", "\"word\": \"Witch\""}, {"trade", "\"what\": \"minecraft:villager\""},
                {"breed", "\"what\": \"minecraft:pig\""}, {"place", "\"what\": \"minecraft:obsidian\""}};
        for (String[] p : pages) {
            // Clearing first leaves only this row's page open, so the event can only fulfil the
            // page under test.
            run("/vainglory chapter clear");
            // Builds a template whose id is on_ plus the type and whose sentence is the type. For
            // craft the condition reads {"type": "craft", "what": "minecraft:cake"}, and success
            // prints It came to pass: craft.
            open("{\"id\": \"on_" + p[0] + "\", \"sentence\": \"" + p[0] + "\", \"actor\": \"anyone\", \"condition\": {\"type\": \""
                    + p[0] + "\"" + (p[1].isEmpty() ? "" : ", " + p[1]) + "}}");
            assertTrue(run("/vainglory chapter list").contains("[" + p[0] + "]"), p[0]);
            // Each case makes its event and yields the output of the tick or command that should
            // report it.
            String out = switch (p[0]) {
                case "pickup" -> {
                    ItemEntity cake = new ItemEntity(dev.level(), dev.getX(), dev.getY(), dev.getZ(), new ItemStack(Items.CAKE));
                    dev.level().addFreshEntity(cake);
                    // with no room nothing is taken, so nothing has happened yet
                    var items = dev.getInventory().items;
                    // The old slots are kept so they can be put back, which frees room for the
                    // second touch.
                    var had = new ArrayList<>(items);
                    items.replaceAll(s -> new ItemStack(Items.COMPASS));
                    cake.playerTouch(dev);
                    assertFalse(run("tick 1").contains("It came to pass"));
                    for (int i = 0; i < had.size(); i++) items.set(i, had.get(i));
                    cake.playerTouch(dev);
                    yield run("tick 1");
                }
                case "craft" -> {
                    TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
                    // Taking a cake from a crafting result slot counts as the craft event, with no
                    // recipe laid in the grid.
                    new ResultSlot(dev, grid, new ResultContainer(), 0, 0, 0).onTake(dev, new ItemStack(Items.CAKE));
                    yield run("tick 1");
                }
                case "eat" -> {
                    dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
                    dev.gameMode.useItem(dev, dev.level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND);
                    // Bread takes 32 ticks to eat, so 40 ticks let the use finish and the eat
                    // event fire.
                    yield run("tick 40");
                }
                case "dimension" -> {
                    Vec3 at = dev.position();
                    // The event is read on the tick Dev spends in the Nether; Dev is then sent
                    // back to the overworld at the same coordinates so the later rows run there.
                    dev.teleportTo(dev.server.getLevel(Level.NETHER), at.x, at.y, at.z, 0, 0);
                    String o = run("tick 1");
                    dev.teleportTo(dev.server.overworld(), at.x, at.y, at.z, 0, 0);
                    yield o;
                }
                case "sleep" -> {
                    Vec3 at = dev.position();
                    // Sleep is started and stopped directly on the player at Dev's own block, then
                    // Dev is moved back to the spot it held.
                    dev.startSleepInBed(dev.blockPosition());
                    dev.stopSleepInBed(true, true);
                    dev.moveTo(at.x, at.y, at.z, 0, 0);
                    yield run("tick 1");
                }
                // The line says witch in lower case while the condition's word is Witch, so the
                // match must ignore case; this output comes straight from run, with no tick.
                case "chat" -> run("I saw the witch");
                case "trade" -> {
                    Villager v = spawn(EntityType.VILLAGER);
                    // Dev is set as the villager's trading partner before the offer is reported as
                    // used, and the villager is discarded before the tick.
                    v.setTradingPlayer(dev);
                    v.notifyTrade(new MerchantOffer(new ItemStack(Items.BREAD), ItemStack.EMPTY, new ItemStack(Items.CAKE)));
                    v.discard();
                    yield run("tick 1");
                }
                case "breed" -> {
                    Pig a = spawn(EntityType.PIG), b = spawn(EntityType.PIG);
                    a.setInLove(dev);
                    // Setting the first pig in love with Dev makes Dev the cause of the breeding.
                    // Every pig within 8 blocks, the child included, is removed after the tick.
                    a.spawnChildFromBreeding(dev.serverLevel(), b);
                    String o = run("tick 1");
                    dev.serverLevel().getEntitiesOfClass(Pig.class, dev.getBoundingBox().inflate(8)).forEach(Pig::discard);
                    yield o;
                }
                default -> {
                    dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OBSIDIAN));
                    // The hit names ground, face UP, at the block three east of it, so the
                    // obsidian lands at ground.offset(3, 1, 0), the block removed straight
                    // afterwards.
                    dev.gameMode.useItemOn(dev, dev.level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND,
                            new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground.offset(3, 0, 0), false));
                    dev.level().removeBlock(ground.offset(3, 1, 0), false);
                    yield run("tick 1");
                }
            };
            assertTrue(out.contains("It came to pass: " + p[0]), p[0] + ": " + out);
            assertFalse(run("/vainglory chapter list").contains("[" + p[0] + "]"), p[0]);
        }
        // Clears the main hand, which the eat and place rows left holding an item.
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** The rarer happenings: a portal lit, a mob breaking a block, a totem, lightning turning a villager into a witch, a summoned mob. */
    @Test
    void rarerGameEventsFulfilThePagesWaitingForThem() {
        ServerLevel level = dev.serverLevel();
        // All block work happens six blocks east of Dev and five up, clear of where Dev stands.
        BlockPos at = dev.blockPosition().offset(6, 5, 0);
        String[][] pages = {
                {"portal", "\"what\": \"minecraft:nether_portal\""}, {"griefed", "\"what\": \"minecraft:obsidian\", \"agent\": \"minecraft:creeper\""},
                {"totem", "\"agent\": \"mob\""}, {"lightning", "\"what\": \"minecraft:villager\""},
                {"convert", "\"from\": \"minecraft:villager\", \"to\": \"minecraft:witch\""}, {"spawn", "\"what\": \"minecraft:pig\""}};
        for (String[] p : pages) {
            run("/vainglory chapter clear");
            // Unlike the table above, every row here has extra fields, so the comma after the type
            // is always written.
            open("{\"id\": \"on_" + p[0] + "\", \"sentence\": \"" + p[0] + "\", \"actor\": \"anyone\", \"condition\": {\"type\": \""
                    + p[0] + "\", " + p[1] + "}}");
            switch (p[0]) {
                case "portal" -> { // a frame around a 2 x 3 opening, lit at its foot
                    // The loops cover a 4 by 5 area and set only its edge (dx -1 or 2, dy -1 or
                    // 3), which leaves a 2 wide, 3 tall opening from dx 0 to 1 and dy 0 to 2.
                    for (int dx = -1; dx <= 2; dx++)
                        for (int dy = -1; dy <= 3; dy++)
                            if (dx == -1 || dx == 2 || dy == -1 || dy == 3) level.setBlock(at.offset(dx, dy, 0), Blocks.OBSIDIAN.defaultBlockState(), 3);
                    level.setBlock(at, Blocks.FIRE.defaultBlockState(), 3);
                    // Offset (1, 2, 0) is the top far corner of the opening, so finding portal
                    // there shows the fire lit the portal.
                    assertTrue(level.getBlockState(at.offset(1, 2, 0)).is(Blocks.NETHER_PORTAL));
                    for (int dx = -1; dx <= 2; dx++)
                        for (int dy = -1; dy <= 3; dy++) level.removeBlock(at.offset(dx, dy, 0), false);
                }
                case "griefed" -> {
                    Creeper creeper = spawn(EntityType.CREEPER);
                    level.setBlock(at, Blocks.OBSIDIAN.defaultBlockState(), 3);
                    // Destroying the block with the creeper as the breaking entity makes the
                    // creeper the agent the condition names.
                    level.destroyBlock(at, creeper);
                    creeper.discard();
                }
                case "totem" -> {
                    Witch witch = spawn(EntityType.WITCH);
                    witch.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
                    // A fall hit of 100 would kill the witch, so finding her alive with an empty
                    // off hand shows the totem was used.
                    witch.hurt(witch.damageSources().fall(), 100);
                    assertTrue(witch.isAlive() && witch.getOffhandItem().isEmpty());
                    witch.discard();
                }
                case "spawn" -> {
                    Pig pig = spawn(EntityType.PIG);
                    pig.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
                    assertTrue(run("/vainglory chapter list").contains("[spawn]"), "only summoned or triggered spawns count");
                    pig.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.MOB_SUMMONED, null);
                    pig.discard();
                }
                // The lightning row and the convert row both come here. Each spawns its own
                // villager under a bolt at the same spot, so two witches remain by the end.
                default -> { // lightning and convert: a bolt by a villager, which becomes a witch
                    spawn(EntityType.VILLAGER).moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
                    LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                    bolt.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
                    level.addFreshEntity(bolt);
                }
            }
            String out = run("tick 1");
            assertTrue(out.contains("It came to pass: " + p[0]), p[0] + ": " + out);
            assertFalse(run("/vainglory chapter list").contains("[" + p[0] + "]"), p[0]);
        }
        // Counts witches within one block of at; the totem witch was discarded, so only the two
        // converted villagers are counted.
        assertEquals(2, level.getEntitiesOfClass(Witch.class, new AABB(at).inflate(1)).size(), "each struck villager became a witch");
        level.getEntitiesOfClass(Witch.class, new AABB(at).inflate(1)).forEach(Witch::discard);
    }

    /** Marks set by an ending page choose the route the main story takes; a failure goes "otherwise". */
    @Test
    void anEndedMainPageSetsItsMarksAndTurnsTheStoryAlongItsRoute() {
        ChapterTemplate to = write("{\"id\": \"route_to\", \"sentence\": \"marked\", \"actor\": \"anyone\", \"condition\": {\"type\": \"chat\"}}");
        ChapterTemplate other = write("{\"id\": \"route_other\", \"sentence\": \"unmarked\", \"actor\": \"anyone\", \"condition\": {\"type\": \"chat\"}}");
        // route_start sets met when done and lost when failed. Its next list is tried in order:
        // first the rule that wants no met, then the unconditional route_to. Its otherwise names
        // route_other.
        ChapterTemplate start = write("{\"id\": \"route_start\", \"sentence\": \"start\", \"actor\": \"anyone\","
                + " \"condition\": {\"type\": \"chat\"}, \"story\": {\"main\": true, \"sets\": [\"met\"], \"sets_fail\": [\"lost\"],"
                + " \"next\": [{\"if\": \"!met\", \"to\": \"route_other\"}, {\"to\": \"route_to\"}], \"otherwise\": \"route_other\"}}");
        try {
            run("/vainglory chapter new route_start");
            // Done sets met, so the !met rule does not hold; the bare rule then picks route_to,
            // whose sentence marked is listed.
            run("/vainglory chapter done");
            assertTrue(Chapters.hasMark(dev, "met"));
            assertTrue(run("/vainglory chapter list").contains("[chat, main] marked"));

            run("/vainglory chapter clear");
            run("/vainglory chapter new route_start");
            // Failing sets lost and also leaves a !met mark, and the story turns to route_other,
            // listed as unmarked.
            run("/vainglory chapter fail");
            assertTrue(Chapters.hasMark(dev, "lost") && Chapters.hasMark(dev, "!met"));
            assertTrue(run("/vainglory chapter list").contains("[chat, main] unmarked"));
        } finally {
            // Forgets the three written templates so they do not reach other tests.
            forget(to, other, start);
        }
    }

    /** A page inserted after a main one that cannot be made (it wants more players) leaves the story headed on. */
    @Test
    void anInsertedPageThatCannotBeMadeLeavesTheStoryOnItsRoute() {
        ChapterTemplate first = write("{\"id\": \"main_a\", \"sentence\": \"first\", \"actor\": \"anyone\","
                + " \"condition\": {\"type\": \"chat\"}, \"story\": {\"main\": true, \"next\": \"main_b\"}}");
        ChapterTemplate second = write("{\"id\": \"main_b\", \"sentence\": \"second\", \"actor\": \"anyone\","
                + " \"condition\": {\"type\": \"chat\"}, \"story\": {\"main\": true}}");
        // The aside is multiplayer and no other player joins here, so it cannot be made.
        ChapterTemplate aside = write("{\"id\": \"aside\", \"sentence\": \"aside\", \"actor\": \"anyone\", \"multiplayer\": true,"
                + " \"condition\": {\"type\": \"chat\"}, \"story\": {\"insert_after\": \"main_a\"}}");
        try {
            // the aside is chosen at random, more often than not
            for (int i = 0; i < 12; i++) {
                // Waits out the rest of the current 600-tick period, so each round starts on a
                // boundary. At tickCount 1450, for instance, 1450 % 600 is 250, and 350 ticks
                // bring Dev to 1800.
                run("tick " + (600 - dev.tickCount % 600));
                run("/vainglory chapter clear");
                Chapters.addMark(dev, "storytest");
                run("/vainglory chapter new main_a");
                run("/vainglory chapter done");
                // A further full period lets the player tick draw. Twelve rounds make it very
                // likely the aside was tried at least once, and each time the list must still show
                // main_b.
                run("tick 600");
                assertTrue(run("/vainglory chapter list").contains("[chat, main] second"));
            }
        } finally {
            forget(first, second, aside);
        }
    }
}
