// Stand-in for net.minecraft.world.level.block.Blocks of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().air().noCollission().replaceable()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Block.Properties.of().mapColor(MapColor.COLOR_BLACK)));
    public static final Block TNT = register("tnt", new Block(Block.Properties.of().mapColor(MapColor.FIRE)));
    /**
     * Stone has no map color here, unlike in the game.
     */
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Block.Properties.of()));
    public static final Block WHEAT = register("wheat", new CropBlock(Block.Properties.of().noCollission()));
    /**
     * BaseFireBlock is abstract in the game, where fire is a FireBlock.
     */
    public static final Block FIRE = register("fire", new BaseFireBlock(Block.Properties.of().noCollission().replaceable()));
    /**
     * A plain Block here, not the game's portal class.
     */
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Block.Properties.of().noCollission()));
    public static final Block WATER = register("water", new LiquidBlock(Block.Properties.of().noCollission().replaceable()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Block.Properties.of()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Block.Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(Block.Properties.of()));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Block.Properties.of()));
    public static final Block HOPPER = register("hopper", new HopperBlock(Block.Properties.of()));

    private static Block register(String name, Block b) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), b);
    }
}
