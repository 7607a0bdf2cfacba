// Stand-in for net.minecraft.world.entity.player.Player of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;

/**
 * A player holding an inventory, an ender chest, food data and experience. Unlike Minecraft, eye
 * height stays 1.62 in every pose. resetStat, openItemGui and displayClientMessage do nothing, and
 * stopSleepInBed ignores both its flags. A tossed item leaves with no velocity or pickup delay,
 * and every inventory item drops on death with no keepInventory check.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final Set<PlayerModelPart> shownParts = EnumSet.allOf(PlayerModelPart.class);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    /** The abilities follow the game mode (creative builds instantly). */
    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isPickable() { return !isSpectator() && super.isPickable(); }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public PlayerEnderChestContainer getEnderChestInventory() { return enderChestInventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    public boolean isModelPartShown(PlayerModelPart part) { return shownParts.contains(part); }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public float getEyeHeight() { return 1.62F; }

    /** The hands and armour are slots of the inventory. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    /** Everything in the inventory drops. */
    @Override
    protected List<ItemStack> takeDrops() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) out.add(inventory.removeItemNoUpdate(i));
        return out;
    }

    /** Throws the stack from the player's eyes into the level, unless an ItemTossEvent handler cancels it. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        if (includeThrowerName) item.setThrower(this);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, this)).isCanceled()) return null;
        level().addFreshEntity(item);
        return item;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    private int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9
                : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void resetStat(Stat<?> stat) {}

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) { stopSleeping(); }

    /** Opens the screen of a held item (a book); nothing on this side. */
    public void openItemGui(ItemStack stack, InteractionHand hand) {}

    public void displayClientMessage(Component message, boolean overlay) {}

    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OTHER_PROBLEM
    }
}
