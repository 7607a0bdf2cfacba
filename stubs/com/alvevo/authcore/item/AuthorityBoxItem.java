// Stand-in for com.alvevo.authcore.item.AuthorityBoxItem of the core mod reauthcore (authcore), which no registry serves: only the members the mod uses.
package com.alvevo.authcore.item;

import net.minecraft.world.item.Item;

public class AuthorityBoxItem extends Item {
}
