// Stand-in for net.minecraft.world.item.ItemStack of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** An item, a count, a damage value and the item's data components (type -> value). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        // Only the food component is taken from the item here; Minecraft gives a new stack all of
        // its item's default components.
        if (item != null && item.food != null) components.put(DataComponents.FOOD, item.food);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int d) { damage = Math.max(0, Math.min(d, getItem().getMaxDamage())); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /**
     * Always EMPTY in this stub, unlike Minecraft, which returns the stack's attribute modifiers
     * component.
     */
    public ItemAttributeModifiers getAttributeModifiers() { return ItemAttributeModifiers.EMPTY; }

    public String getDescriptionId() { return getItem().getDescriptionId(); }
    public Component getHoverName() { return getItem().getName(this); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        s.components.putAll(components);
        return s;
    }

    /** Takes up to n off this stack into a new one. */
    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack out = copyWithCount(take);
        shrink(take);
        return out;
    }

    /** Writes id, count, damage and custom data into the tag (other components are not kept). */
    public Tag save(HolderLookup.Provider registries, CompoundTag tag) {
        // An empty stack is written as the air id with count 0 in this stub, unlike Minecraft,
        // which throws when saving an empty stack.
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        if (damage > 0) tag.putInt("damage", damage);
        CustomData custom = get(DataComponents.CUSTOM_DATA);
        if (custom != null) tag.put("custom_data", custom.copyTag());
        return tag;
    }

    /** The stack save() wrote; EMPTY for an unknown item. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) return EMPTY;
        ItemStack s = new ItemStack(item, tag.getInt("count"));
        s.damage = tag.getInt("damage");
        if (tag.contains("custom_data")) s.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("custom_data")));
        return s;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && a.components.equals(b.components);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
