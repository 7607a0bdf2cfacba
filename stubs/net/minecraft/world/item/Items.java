// Stand-in for net.minecraft.world.item.Items of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod names, registered in BuiltInRegistries.ITEM as minecraft:<name> when this class loads. */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(new net.minecraft.world.food.FoodProperties(5, 6.0F))));
    public static final Item OBSIDIAN = register("obsidian", new BlockItem(net.minecraft.world.level.block.Blocks.OBSIDIAN, new Item.Properties()));
    /**
     * CAKE is a plain item here, unlike Minecraft, where it is a block item that places the cake
     * block.
     */
    public static final Item CAKE = register("cake", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    /**
     * BEEF and COOKED_BEEF carry no food properties in this stub, unlike Minecraft, where both are
     * edible.
     */
    public static final Item BEEF = register("beef", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(net.minecraft.world.level.block.Blocks.WHEAT, new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem(net.minecraft.world.level.block.Blocks.CHEST, new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
