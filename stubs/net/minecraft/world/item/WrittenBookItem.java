// Stand-in for net.minecraft.world.item.WrittenBookItem of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) { super(properties); }

    /** The book's title when it has written content. */
    @Override
    public Component getName(ItemStack stack) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        return content != null && !content.title().raw().isEmpty() ? Component.literal(content.title().raw()) : super.getName(stack);
    }

    /** Opens the book for the player. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        player.openItemGui(stack, hand);
        return InteractionResultHolder.success(stack);
    }
}
