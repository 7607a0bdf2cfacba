// Stand-in for net.minecraft.commands.Commands of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** The server's command tree: the game's own commands that set up a scene, then every mod's through RegisterCommandsEvent. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's commands (for operators) with their vanilla syntax, then RegisterCommandsEvent. */
    public Commands() {
        Predicate<CommandSourceStack> op = s -> s.hasPermission(2);
        dispatcher.register(literal("summon").requires(op).then(argument("entity", ResourceLocationArgument.id())
                .executes(c -> summon(c, c.getSource().getPosition()))
                .then(argument("pos", Vec3Argument.vec3()).executes(c -> summon(c, Vec3Argument.getVec3(c, "pos"))))));
        dispatcher.register(literal("setblock").requires(op).then(argument("pos", Vec3Argument.vec3())
                .then(argument("block", ResourceLocationArgument.id()).executes(Commands::setblock))));
        dispatcher.register(literal("give").requires(op).then(argument("targets", EntityArgument.players())
                .then(argument("item", ResourceLocationArgument.id()).executes(c -> give(c, 1))
                        .then(argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(literal("tp").requires(op)
                .then(argument("location", Vec3Argument.vec3())
                        .executes(c -> tp(List.of(c.getSource().getPlayerOrException()), Vec3Argument.getVec3(c, "location"), c)))
                .then(argument("targets", EntityArgument.entities()).then(argument("location", Vec3Argument.vec3())
                        .executes(c -> tp(EntityArgument.getEntities(c, "targets"), Vec3Argument.getVec3(c, "location"), c)))));
        // The weather durations are fixed here. Minecraft's /weather takes an optional duration
        // and otherwise picks one at random.
        var weather = literal("weather").requires(op);
        for (String w : List.of("clear", "rain", "thunder"))
            weather.then(literal(w).executes(c -> {
                c.getSource().getServer().overworld().setWeatherParameters(0, 6000, !w.equals("clear"), w.equals("thunder"));
                return ok(c, "Set the weather to " + w);
            }));
        dispatcher.register(weather);
        // The time argument is a plain tick count here. Minecraft's /time set also takes unit
        // suffixes such as d, s or t.
        dispatcher.register(literal("time").requires(op).then(literal("set")
                .then(literal("day").executes(c -> time(c, 1000))).then(literal("noon").executes(c -> time(c, 6000)))
                .then(literal("night").executes(c -> time(c, 13000))).then(literal("midnight").executes(c -> time(c, 18000)))
                .then(argument("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                        .executes(c -> time(c, IntegerArgumentType.getInteger(c, "time"))))));
        dispatcher.register(literal("effect").requires(op).then(literal("give").then(argument("targets", EntityArgument.entities())
                .then(argument("effect", ResourceLocationArgument.id()).executes(c -> effect(c, 30, 0))
                        .then(argument("seconds", IntegerArgumentType.integer(1, 1000000))
                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
                                .then(argument("amplifier", IntegerArgumentType.integer(0, 255)).executes(c -> effect(c,
                                        IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier")))))))));
        // Here by may follow the amount directly. In Minecraft it is accepted only after a damage
        // type.
        var by = literal("by").then(argument("entity", EntityArgument.entity()).executes(c -> damage(c, EntityArgument.getEntity(c, "entity"))));
        dispatcher.register(literal("damage").requires(op).then(argument("target", EntityArgument.entity())
                .then(argument("amount", DoubleArgumentType.doubleArg(0, Float.MAX_VALUE)).executes(c -> damage(c, null)).then(by)
                        .then(argument("type", ResourceLocationArgument.id()).executes(c -> damage(c, null)).then(by)))));
        dispatcher.register(literal("reload").requires(op).executes(c -> {
            ok(c, "Reloading!");
            c.getSource().getServer().reloadResources();
            return 1;
        }));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static int ok(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendFailure(Component.literal(message));
        return 0;
    }

    /** A new entity of the type at the point; a mob is finalized as the game does for a summoned one. */
    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at) {
        ServerLevel level = c.getSource().getLevel();
        Entity e = EntityType.byString(c.getArgument("entity", ResourceLocation.class).toString()).map(t -> t.create(level)).orElse(null);
        if (e == null) return fail(c, "Unable to summon entity");
        e.moveTo(at.x, at.y, at.z, e.getYRot(), e.getXRot());
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.COMMAND, null);
        if (!level.addFreshEntity(e)) return fail(c, "Unable to summon entity");
        return ok(c, "Summoned new " + e.getName().getString());
    }

    private static int setblock(CommandContext<CommandSourceStack> c) {
        ResourceLocation id = c.getArgument("block", ResourceLocation.class);
        BlockPos pos = BlockPos.containing(Vec3Argument.getVec3(c, "pos"));
        if (!BuiltInRegistries.BLOCK.containsKey(id)) return fail(c, "Unknown block type '" + id + "'");
        if (!c.getSource().getLevel().setBlock(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState(), 3))
            return fail(c, "Could not set the block");
        return ok(c, "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
    }

    /** The stack goes into each player's inventory, or is dropped at their feet when it does not fit. */
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("item", ResourceLocation.class);
        if (!BuiltInRegistries.ITEM.containsKey(id)) return fail(c, "Unknown item '" + id + "'");
        List<Entity> targets = EntityArgument.getEntities(c, "targets");
        for (Entity e : targets) {
            if (!(e instanceof ServerPlayer p)) return fail(c, "Only players may be affected by this command");
            // One stack of the full count, up to 6400, is made here. Minecraft's /give splits the
            // count into stacks no larger than the item's maximum stack size.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
            if (!p.getInventory().add(stack)) p.drop(stack, false);
        }
        return ok(c, "Gave " + count + " [" + BuiltInRegistries.ITEM.get(id).getDescription().getString() + "] to " + names(targets));
    }

    private static int tp(List<Entity> targets, Vec3 to, CommandContext<CommandSourceStack> c) {
        for (Entity e : targets) {
            if (e instanceof ServerPlayer p) p.teleportTo(c.getSource().getLevel(), to.x, to.y, to.z, p.getYRot(), p.getXRot());
            else e.teleportTo(to.x, to.y, to.z);
        }
        return ok(c, "Teleported " + names(targets) + " to " + to.x + ", " + to.y + ", " + to.z);
    }

    private static int time(CommandContext<CommandSourceStack> c, int time) {
        for (ServerLevel level : c.getSource().getServer().getAllLevels()) level.setDayTime(time);
        return ok(c, "Set the time to " + time);
    }

    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("effect", ResourceLocation.class);
        var effect = BuiltInRegistries.MOB_EFFECT.getHolder(id);
        if (effect.isEmpty()) return fail(c, "Unknown effect '" + id + "'");
        List<Entity> targets = EntityArgument.getEntities(c, "targets");
        for (Entity e : targets)
            if (e instanceof LivingEntity l) l.addEffect(new MobEffectInstance(effect.get(), seconds * 20, amplifier), c.getSource().getEntity());
        return ok(c, "Applied effect " + id + " to " + names(targets));
    }

    /** Hurts the target through its damage path, by the type (generic when none is given) and caused by the entity, if any. */
    private static int damage(CommandContext<CommandSourceStack> c, Entity by) throws CommandSyntaxException {
        Entity target = EntityArgument.getEntity(c, "target");
        float amount = (float) DoubleArgumentType.getDouble(c, "amount");
        ResourceLocation type = c.getNodes().stream().anyMatch(n -> n.getNode().getName().equals("type"))
                ? c.getArgument("type", ResourceLocation.class) : ResourceLocation.withDefaultNamespace("generic");
        if (!target.hurt(target.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, type), by), amount))
            return fail(c, "Unable to damage " + target.getName().getString());
        return ok(c, "Applied " + amount + " damage to " + target.getName().getString());
    }

    private static String names(List<Entity> entities) {
        return entities.size() == 1 ? entities.get(0).getName().getString() : entities.size() + " entities";
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a typed line (a leading slash is dropped); one that does not parse or run is told to the source and gives 0. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        // Only syntax errors are caught here. Minecraft also catches any other exception a command
        // throws and reports it to the source as an unexpected error.
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }
}
