// Stand-in for com.alvevo.authcore.item.AuthorityBoxItem of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.item;

import com.alvevo.authcore.Binding;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A box marked with one authority; opening it binds that authority to the opener. */
public class AuthorityBoxItem extends Item {
    private static final String MARK = "AuthcoreAuthority";

    public AuthorityBoxItem(Item.Properties properties) { super(properties); }

    /** Marks the box with the authority it holds; returns the same stack. */
    public static ItemStack marked(ItemStack stack, Authority authority) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putString(MARK, authority.id().toString()));
        return stack;
    }

    /**
     * The player asked to open the box: the authority it is marked with is bound (the asking is
     * the consent), and a box that bound it is used up.
     */
    public static Binding.Result openAsked(ServerPlayer player, ItemStack stack) {
        String mark = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString(MARK);
        ResourceLocation id = mark.isEmpty() ? null : ResourceLocation.tryParse(mark);
        Authority a = id == null || !(stack.getItem() instanceof AuthorityBoxItem) ? null : AuthorityRegistry.get(id);
        if (a == null) return new Binding.Result(Binding.Outcome.NOT_MARKED, id);
        Binding.Result r = Binding.bindConfirmed(player, a, false);
        if (opened(r)) stack.shrink(1);
        return r;
    }

    /** Whether the box opened, that is the binding landed. */
    public static boolean opened(Binding.Result result) { return result.bound(); }
}
