// Stand-in for net.minecraft.server.MinecraftServer of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// The server: its three levels, players, data registries, recipes, advancements, commands and the data reload.
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess(
            List.of(new MappedRegistry<>(Registries.STRUCTURE), new MappedRegistry<>(Registries.BIOME)));
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Thread serverThread = Thread.currentThread();
    private Commands commands;
    private int tickCount;

    public MinecraftServer() {
        for (ResourceKey<Level> k : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(k, new ServerLevel(this, k));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }
    public int getPlayerCount() { return playerList.getPlayerCount(); }
    public RegistryAccess registryAccess() { return registryAccess; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ServerAdvancementManager getAdvancements() { return advancements; }

    // Built on first use, which posts RegisterCommandsEvent.
    public Commands getCommands() {
        if (commands == null) commands = new Commands();
        return commands;
    }
    /** Loads the data again: AddReloadListenerEvent is posted and each listener reads the data packs. */
    public void reloadResources() {
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(l -> l.reload(new MultiPackResourceManager("data")));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, Vec3.atLowerCornerOf(overworld().getSharedSpawnPos()), overworld(), 4);
    }

    // Operators (the op list) have level 4, everyone else 0.
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    public int getTickCount() { return tickCount; }

    // One server tick: the levels step (time, entities), then every player gets its tick event.
    public void tick() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel l : levels.values()) l.tick();
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
