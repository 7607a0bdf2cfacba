// Stand-in for com.alvevo.authcore.ModItems of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore;

import com.alvevo.authcore.item.AuthorityBoxItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "reauthcore");

    /** reauthcore:authority_box */
    public static final DeferredHolder<Item, AuthorityBoxItem> AUTHORITY_BOX =
            ITEMS.register("authority_box", () -> new AuthorityBoxItem(new Item.Properties().stacksTo(1)));
}
