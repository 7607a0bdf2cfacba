// Stand-in for net.minecraft.commands.arguments.EntityArgument of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** One entity: a player's name, an entity's UUID, @s (the source's entity) or @p (the player nearest the source); resolved when read. */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument entity() { return new EntityArgument(); }

    public static EntityArgument player() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (reader.canRead() && (reader.peek() == 's' || reader.peek() == 'p')) {
                reader.skip();
                return reader.getString().substring(start, reader.getCursor());
            }
            reader.setCursor(start);
            throw reader.error("Unknown selector type");
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID");
        return name;
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String selector = context.getArgument(name, String.class);
        if (selector.equals("@s")) {
            if (source.getEntity() == null) throw new CommandSyntaxException("No entity was found");
            return source.getEntity();
        }
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        if (selector.equals("@p")) {
            ServerPlayer nearest = null;
            for (ServerPlayer p : players)
                if (nearest == null || p.distanceToSqr(source.getPosition()) < nearest.distanceToSqr(source.getPosition())) nearest = p;
            if (nearest == null) throw new CommandSyntaxException("No player was found");
            return nearest;
        }
        ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(selector);
        if (p == null && selector.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
            for (ServerLevel level : source.getServer().getAllLevels()) {
                Entity e = level.getEntity(UUID.fromString(selector));
                if (e != null) return e;
            }
        }
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        if (getEntity(context, name) instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>(List.of("@s", "@p"));
        if (context.getSource() instanceof CommandSourceStack s && s.getServer() != null)
            for (ServerPlayer p : s.getServer().getPlayerList().getPlayers()) names.add(p.getGameProfile().getName());
        return SharedSuggestionProvider.suggest(names, builder);
    }
}
