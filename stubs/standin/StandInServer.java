// Stand-in for a Minecraft 1.20.1 server with Forge: loads the mod and plays it by typed lines (see the README).
package standin;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;

public class StandInServer {
    private final Map<String, CompoundTag> worldData = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Consumer<String> chat;
    public MinecraftServer server;

    public StandInServer(Consumer<String> chat) {
        this.chat = chat;
        start();
    }

    /** Constructs the @Mod class of the id in META-INF/mods.toml and registers its FORGE bus subscribers. */
    public static void loadMods() throws Exception {
        Path root = Path.of(StandInServer.class.getResource("/META-INF/mods.toml").toURI()).resolve("../..").normalize();
        Properties toml = new Properties();
        toml.load(Files.newBufferedReader(root.resolve("META-INF/mods.toml")));
        try (var files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                Mod mod = type.getAnnotation(Mod.class);
                // The quotes are part of the compared id because Properties reads the toml value
                // raw; FML parses the file as TOML.
                if (mod != null && toml.getProperty("modId").equals('"' + mod.value() + '"')) type.getConstructor().newInstance();
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) EVENT_BUS.register(type);
            }
        }
    }

    private void start() {
        server = new MinecraftServer(worldData, chat);
        EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.players.get(name);
        if (player == null) throw new IllegalArgumentException();
        return player;
    }

    public void handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    if (words.length > 2 && words[2].equals("op")) ops.add(words[1]); else ops.remove(words[1]);
                    // Every join builds a new player with empty persistent data, unlike Minecraft,
                    // which loads the saved player.
                    server.players.put(words[1], new ServerPlayer(server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(words[1].getBytes()), words[1])));
                }
                case "leave" -> {
                    EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player(words[1])));
                    server.players.remove(words[1]);
                }
                case "move", "travel" -> {
                    ServerPlayer player = player(words[1]);
                    int at = words[0].equals("move") ? 2 : 3;
                    var level = server.m_129880_(at == 2 ? player.m_9236_().m_46472_()
                        : ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(words[2])));
                    if (level == null) throw new IllegalArgumentException();
                    player.m_8999_(level, Double.parseDouble(words[at]), Double.parseDouble(words[at + 1]),
                        Double.parseDouble(words[at + 2]), player.m_146908_(), player.m_146909_());
                }
                case "die" -> {
                    ServerPlayer dead = player(words[1]);
                    EVENT_BUS.post(new LivingDeathEvent(dead));
                    // Respawns at 0, 64, 0 in the overworld; Minecraft uses the player's respawn
                    // point.
                    ServerPlayer respawned = new ServerPlayer(server.m_129783_(), dead.m_36316_());
                    server.players.put(words[1], respawned);
                    EVENT_BUS.post(new PlayerEvent.Clone(respawned, dead, true));
                }
                case "tick" -> {
                    for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                        server.levels.values().forEach(level -> level.gameTime++);
                        for (ServerPlayer player : List.copyOf(server.players.values())) {
                            EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                            EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                        }
                    }
                }
                case "restart" -> {
                    List.copyOf(server.players.keySet()).forEach(name -> handle("leave " + name));
                    // Only the overworld's data is saved; Minecraft saves every level.
                    server.m_129783_().m_8895_().save();
                    start();
                }
                default -> {
                    if (!words[1].startsWith("/")) throw new IllegalArgumentException();
                    ServerPlayer player = words[0].equals("console") ? null : player(words[0]);
                    // Ops get level 4 and others 0; Minecraft uses each op's stored level.
                    CommandSourceStack source = new CommandSourceStack(server, player, words[0], player == null || ops.contains(words[0]) ? 4 : 0);
                    try {
                        server.dispatcher.execute(line.substring(line.indexOf('/') + 1), source);
                    } catch (CommandSyntaxException e) {
                        source.m_81352_(Component.m_237113_(e.getMessage()));
                    }
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            chat.accept("cannot read: " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        loadMods();
        StandInServer host = new StandInServer(System.out::println);
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(host::handle);
    }
}
