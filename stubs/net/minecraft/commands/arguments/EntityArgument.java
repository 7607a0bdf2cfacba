// Stand-in for net.minecraft.commands.arguments.EntityArgument of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Entities: a player's name, an entity's UUID, @s (the source's entity), @p (the player nearest the source), @n (the entity
 * nearest it), @e (every entity) or @a (every player), the last four with an optional [type=<id>]; resolved when read.
 */
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument entity() { return new EntityArgument(); }

    public static EntityArgument entities() { return new EntityArgument(); }

    public static EntityArgument player() { return new EntityArgument(); }

    public static EntityArgument players() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (reader.canRead() && "spena".indexOf(reader.peek()) >= 0) {
                reader.skip();
                // Options are skipped to the closing bracket unchecked, and only type= is
                // understood later. Minecraft parses many more options, such as distance, limit,
                // sort and name, and rejects unknown ones while parsing.
                if (reader.canRead() && reader.peek() == '[') {
                    while (reader.canRead() && reader.peek() != ']') reader.skip();
                    if (!reader.canRead()) throw reader.error("Expected end of options");
                    reader.skip();
                }
                return reader.getString().substring(start, reader.getCursor());
            }
            reader.setCursor(start);
            throw reader.error("Unknown selector type");
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID");
        return name;
    }

    /** One entity: the selector must find exactly one. */
    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = getEntities(context, name);
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    /** Every entity the selector finds, nearest to the source first; none is an error. */
    public static List<Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String selector = context.getArgument(name, String.class);
        List<Entity> found = new ArrayList<>();
        if (selector.equals("@s")) {
            if (source.getEntity() != null) found.add(source.getEntity());
        } else if (selector.startsWith("@")) {
            String type = selector.length() > 2 ? selector.substring(3, selector.length() - 1) : "";
            if (!type.isEmpty() && !type.startsWith("type=")) throw new CommandSyntaxException("Unknown option '" + type + "'");
            ResourceLocation id = type.isEmpty() ? null : ResourceLocation.tryParse(type.substring(5));
            boolean players = selector.charAt(1) == 'p' || selector.charAt(1) == 'a';
            for (Entity e : players ? List.<Entity>copyOf(source.getServer().getPlayerList().getPlayers()) : source.getLevel().getAllEntities())
                if (id == null || id.equals(EntityType.getKey(e.getType()))) found.add(e);
            found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(source.getPosition())));
            if ("pn".indexOf(selector.charAt(1)) >= 0 && found.size() > 1) found.subList(1, found.size()).clear();
        } else {
            ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(selector);
            if (p != null) found.add(p);
            else if (selector.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"))
                for (ServerLevel level : source.getServer().getAllLevels()) {
                    Entity e = level.getEntity(UUID.fromString(selector));
                    if (e != null) found.add(e);
                }
        }
        if (found.isEmpty()) throw new CommandSyntaxException(selector.startsWith("@") && selector.charAt(1) != 'p' && selector.charAt(1) != 'a'
                ? "No entity was found" : "No player was found");
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        if (getEntity(context, name) instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>(List.of("@s", "@p", "@n", "@e", "@a"));
        if (context.getSource() instanceof CommandSourceStack s && s.getServer() != null)
            for (ServerPlayer p : s.getServer().getPlayerList().getPlayers()) names.add(p.getGameProfile().getName());
        return SharedSuggestionProvider.suggest(names, builder);
    }
}
