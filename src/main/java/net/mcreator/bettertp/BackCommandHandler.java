/*
 * Implements a /back command that returns a server player to where they last died. On death the
 * player's coordinates, dimension id and a has-position flag are written into the
 * "PlayerPersisted" compound of their persistent data. The clone handler copies that compound to
 * the respawned entity. /back checks that data and the stored cooldown end tick, then either
 * teleports at once or parks a PendingTeleport in PENDING_BACKS. The per-tick handler then watches
 * that entry for a dimension change, movement, the countdown and completion. completeTeleport
 * stamps a new cooldown end, and the operator commands clear cooldowns or change the values kept
 * in BackSettingsData.
 */
package net.mcreator.bettertp;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "better_tp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BackCommandHandler {
    /**
     * All of these keys live inside the "PlayerPersisted" sub-compound, which onPlayerClone
     * carries across a death respawn, so the saved position and cooldown outlive the old entity.
     */
    private static final String KEY_X = "back_x";
    private static final String KEY_Y = "back_y";
    private static final String KEY_Z = "back_z";
    private static final String KEY_DIM = "back_dim";
    private static final String KEY_HAS_POS = "back_has_pos";
    /**
     * A stored value of 0 means no cooldown, because runBack only blocks while this value is
     * greater than the current tick.
     */
    private static final String KEY_COOLDOWN_END = "back_cooldown_end"; // absolute server tick when cooldown ends
    /**
     * Compared against a squared distance, so the real limit is 0.1 blocks: an offset of 0.1 gives
     * exactly 0.01 and passes, while 0.11 gives 0.0121 and cancels.
     */
    private static final double MOVE_TOLERANCE_SQR = 0.01; // tiny threshold to avoid flagging as moved

    /**
     * Keyed by player UUID, with at most one warmup per player. Entries leave the map on cancel,
     * failure, death, logout or completion.
     */
    private static final Map<UUID, PendingTeleport> PENDING_BACKS = new HashMap<>();

    /**
     * A snapshot taken when a warmup starts. The start fields feed the movement and dimension
     * checks, the target fields are used on completion, and only the countdown field changes
     * afterwards.
     */
    private static class PendingTeleport {
        private final double startX;
        private final double startY;
        private final double startZ;
        private final ResourceKey<Level> startDimension;
        private final double targetX;
        private final double targetY;
        private final double targetZ;
        private final ResourceKey<Level> targetDimension;
        private final long finishTick;
        /**
         * Starts at the full warmup in seconds because runBack has already announced that number,
         * so the tick handler only announces strictly lower values and each second is shown once.
         */
        private int lastCountdownSecond;

        private PendingTeleport(double startX, double startY, double startZ, ResourceKey<Level> startDimension,
                double targetX, double targetY, double targetZ, ResourceKey<Level> targetDimension,
                long finishTick, int initialCountdownSeconds) {
            this.startX = startX;
            this.startY = startY;
            this.startZ = startZ;
            this.startDimension = startDimension;
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetZ = targetZ;
            this.targetDimension = targetDimension;
            this.finishTick = finishTick;
            this.lastCountdownSecond = initialCountdownSeconds;
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // /back has no requires check, so any command source may run it. runBack itself rejects
        // non-players.
        event.getDispatcher().register(Commands.m_82127_("back").executes(BackCommandHandler::runBack));
        // Without an argument this resets the caller's own cooldown, and with a player argument it
        // resets that player's. The requires check with argument 2 also gates the two setters
        // below.
        event.getDispatcher().register(Commands.m_82127_("backreset")
            .requires(source -> source.m_6761_(2))
            .executes(BackCommandHandler::runBackResetSelf)
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(BackCommandHandler::runBackResetTarget)));
        // The integer bounds make brigadier reject values outside 0..3600 before the handler runs.
        // The cooldown setter does the same with 0..86400.
        event.getDispatcher().register(Commands.m_82127_("backsetwarmup")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 3600))
                .executes(BackCommandHandler::runBackSetWarmup)));
        event.getDispatcher().register(Commands.m_82127_("backsetcooldown")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 86400))
                .executes(BackCommandHandler::runBackSetCooldown)));
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Any warmup in progress is dropped first, so a countdown started before death can't fire
        // after respawn.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PENDING_BACKS.remove(player.m_20148_());
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128347_(KEY_X, player.m_20185_());
        persisted.m_128347_(KEY_Y, player.m_20186_());
        persisted.m_128347_(KEY_Z, player.m_20189_());
        // The dimension is stored as the string form of its resource location, and runBack parses
        // it back into a level key.
        persisted.m_128359_(KEY_DIM, player.m_9236_().m_46472_().m_135782_().toString());
        // The flag lets runBack tell a player who never died apart from one whose death position
        // happens to read as zeros.
        persisted.m_128379_(KEY_HAS_POS, true);
        // Putting the compound back under the same key keeps the edits whether or not the fetched
        // compound was already stored there.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones are handled. The compound is copied from the old entity to the new one
        // so the death position and cooldown end survive respawning.
        if (!event.isWasDeath()) return;
        CompoundTag oldData = event.getOriginal().getPersistentData().m_128469_("PlayerPersisted").m_6426_();
        event.getEntity().getPersistentData().m_128365_("PlayerPersisted", oldData);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PENDING_BACKS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server players is handled, so each tick is processed once per
        // player.
        if (!(event.player instanceof ServerPlayer player) || event.phase != TickEvent.Phase.END) return;
        PendingTeleport pending = PENDING_BACKS.get(player.m_20148_());
        if (pending == null) return;

        // The dimension is checked before movement because coordinates from another dimension
        // can't be compared with the start position.
        if (!player.m_9236_().m_46472_().equals(pending.startDimension)) {
            PENDING_BACKS.remove(player.m_20148_());
            player.m_213846_(errorMessage("/back canceled because your dimension changed."));
            return;
        }

        double dx = player.m_20185_() - pending.startX;
        double dy = player.m_20186_() - pending.startY;
        double dz = player.m_20189_() - pending.startZ;
        if ((dx * dx + dy * dy + dz * dz) > MOVE_TOLERANCE_SQR) {
            PENDING_BACKS.remove(player.m_20148_());
            player.m_213846_(errorMessage("/back canceled because you moved."));
            return;
        }

        // The countdown rounds up. With a 10-second warmup finishTick is now+200, so at 199 ticks
        // left ceil(9.95)=10 sends nothing, and at 180 left it sends 9. The final message comes
        // from the completion branch.
        long now = getServerTicks(player);
        long ticksLeft = pending.finishTick - now;
        if (ticksLeft > 0) {
            int secondsLeft = (int) Math.ceil(ticksLeft / 20.0);
            if (secondsLeft < pending.lastCountdownSecond) {
                pending.lastCountdownSecond = secondsLeft;
                player.m_213846_(countdownMessage(secondsLeft));
            }
            return;
        }

        // The target level is looked up again at completion because it may have stopped resolving
        // since /back was run.
        ServerLevel targetLevel = player.m_20194_() != null ? player.m_20194_().m_129880_(pending.targetDimension) : null;
        if (targetLevel == null) {
            PENDING_BACKS.remove(player.m_20148_());
            player.m_213846_(errorMessage("/back failed because the saved dimension is unavailable."));
            return;
        }

        player.m_213846_(countdownMessage(0));
        // The entry has to be gone when the teleport happens, otherwise the next tick would see
        // the jump as movement or a dimension change and send a cancel message.
        PENDING_BACKS.remove(player.m_20148_());
        completeTeleport(player, targetLevel, pending.targetX, pending.targetY, pending.targetZ);
    }

    /**
     * Returns 1 when it teleports or starts a warmup and 0 on any refusal. It checks in order:
     * player source, warmup already pending, saved position, cooldown, dimension, then warmup
     * length.
     */
    private static int runBack(CommandContext<CommandSourceStack> context) {
        if (!(context.getSource().m_81373_() instanceof ServerPlayer player)) {
            context.getSource().m_81352_(errorMessage("Only players can use /back."));
            return 0;
        }

        // A second /back during a warmup is refused rather than restarting the countdown.
        if (PENDING_BACKS.containsKey(player.m_20148_())) {
            context.getSource().m_81352_(warnMessage("/back is already preparing. Stand still."));
            return 0;
        }

        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // Coordinates are read only after KEY_HAS_POS confirms a death was recorded.
        if (!persisted.m_128471_(KEY_HAS_POS)) {
            context.getSource().m_81352_(errorMessage("You have no saved death location yet."));
            return 0;
        }

        long now = getServerTicks(player);
        long cooldownEnd = persisted.m_128454_(KEY_COOLDOWN_END);
        if (cooldownEnd > now) {
            long ticksLeft = cooldownEnd - now;
            // This is integer ceiling division: 21 ticks left gives 40/20 = 2 seconds, and 20
            // ticks gives 39/20 = 1.
            long secondsLeft = (ticksLeft + 19) / 20;
            context.getSource().m_81352_(warnMessage(
                "You must wait " + formatDuration((int) secondsLeft) + " before using /back again."));
            return 0;
        }

        double x = persisted.m_128459_(KEY_X);
        // The target is placed one block above the recorded death height.
        double y = persisted.m_128459_(KEY_Y) + 1.0;
        double z = persisted.m_128459_(KEY_Z);
        ResourceLocation dimId = ResourceLocation.m_135820_(persisted.m_128461_(KEY_DIM));
        // The null check covers a stored dimension string that the parse rejects.
        if (dimId == null) {
            context.getSource().m_81352_(errorMessage("Saved death dimension is invalid."));
            return 0;
        }

        ResourceKey<Level> targetKey = ResourceKey.m_135785_(Registries.f_256858_, dimId);
        ServerLevel targetLevel = player.m_20194_() != null ? player.m_20194_().m_129880_(targetKey) : null;
        if (targetLevel == null) {
            context.getSource().m_81352_(errorMessage("Saved death dimension is not available."));
            return 0;
        }

        // Settings are read at use time, so operator changes affect the next /back. The seconds
        // value feeds the messages and the ticks value feeds finishTick.
        BackSettingsData settings = BackSettingsData.get(player.m_20194_());
        int warmupSeconds = settings.getWarmupSeconds();
        long warmupTicks = settings.getWarmupTicks();

        // With a zero warmup no pending entry is created and the cooldown starts immediately.
        if (warmupTicks <= 0) {
            completeTeleport(player, targetLevel, x, y, z);
            return 1;
        }

        // The player's current position and dimension become the start snapshot. The warmup ends
        // at an absolute tick, so later setting changes don't alter it.
        PENDING_BACKS.put(player.m_20148_(), new PendingTeleport(
            player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_9236_().m_46472_(),
            x, y, z, targetKey, now + warmupTicks, warmupSeconds));

        context.getSource().m_288197_(
            () -> infoMessage("Stand still for " + formatDuration(warmupSeconds) + " to teleport to your last death location."), false);
        player.m_213846_(countdownMessage(warmupSeconds));
        return 1;
    }

    /**
     * Only the cooldown is cleared. The saved death position stays usable.
     */
    private static int runBackResetSelf(CommandContext<CommandSourceStack> context) {
        if (!(context.getSource().m_81373_() instanceof ServerPlayer player)) {
            context.getSource().m_81352_(errorMessage("Console must use /backreset <player>."));
            return 0;
        }
        clearCooldown(player);
        context.getSource().m_288197_(() -> successMessage("Your /back cooldown has been reset."), false);
        return 1;
    }

    /**
     * The player argument is resolved by EntityArgument, which can throw CommandSyntaxException.
     * The target gets a separate notice only when someone else ran the command.
     */
    private static int runBackResetTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        clearCooldown(target);
        context.getSource().m_288197_(
            () -> successMessage("Reset /back cooldown for " + target.m_36316_().getName() + "."), false);
        if (context.getSource().m_81373_() != target) {
            target.m_213846_(infoMessage("Your /back cooldown was reset by an operator."));
        }
        return 1;
    }

    /**
     * The new value affects only later /back uses. Warmups already pending keep their stored
     * finishTick.
     */
    private static int runBackSetWarmup(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        BackSettingsData settings = BackSettingsData.get(server);
        settings.setWarmupSeconds(seconds);
        context.getSource().m_288197_(
            () -> successMessage("Set /back warmup to " + formatDuration(seconds) + "."), true);
        return 1;
    }

    /**
     * Cooldowns already running keep their stored absolute end tick, so the new value applies from
     * the next completed teleport.
     */
    private static int runBackSetCooldown(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        BackSettingsData settings = BackSettingsData.get(server);
        settings.setCooldownSeconds(seconds);
        context.getSource().m_288197_(
            () -> successMessage("Set /back cooldown to " + formatDuration(seconds) + "."), true);
        return 1;
    }

    private static void clearCooldown(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128356_(KEY_COOLDOWN_END, 0L);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * The end is stored as an absolute tick. For example, a 300-second cooldown is 6000 ticks, and
     * started at tick 1000 it ends at 7000.
     */
    private static void startCooldown(ServerPlayer player) {
        BackSettingsData settings = BackSettingsData.get(player.m_20194_());
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128356_(KEY_COOLDOWN_END, getServerTicks(player) + settings.getCooldownTicks());
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Used by both the instant path and the warmup path. The cooldown is stamped right after the
     * teleport call, and the reported length is read again from the settings.
     */
    private static void completeTeleport(ServerPlayer player, ServerLevel targetLevel, double x, double y, double z) {
        player.m_8999_(targetLevel, x, y, z, player.m_146908_(), player.m_146909_());
        startCooldown(player);
        player.m_213846_(successMessage("Teleported to your last death location."));
        int cooldownSeconds = BackSettingsData.get(player.m_20194_()).getCooldownSeconds();
        if (cooldownSeconds > 0) {
            player.m_213846_(infoMessage("Cooldown: " + formatDuration(cooldownSeconds) + "."));
        } else {
            player.m_213846_(infoMessage("Cooldown: none."));
        }
    }

    /**
     * Falls back to 0 when the server or its level can't be reached. In that case any stored
     * cooldown end above 0 still blocks /back.
     */
    private static long getServerTicks(ServerPlayer player) {
        if (player.m_20194_() == null || player.m_20194_().m_129783_() == null) return 0L;
        return player.m_20194_().m_129783_().m_46467_();
    }

    /**
     * Minutes are not rolled into hours. For example, 0 or less gives "0 seconds", 61 gives "1
     * minute 1 second", 120 gives "2 minutes", and 3600 gives "60 minutes".
     */
    private static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) return "0 seconds";
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        if (minutes > 0 && seconds > 0) {
            return minutes + (minutes == 1 ? " minute " : " minutes ") + seconds + (seconds == 1 ? " second" : " seconds");
        }
        if (minutes > 0) return minutes + (minutes == 1 ? " minute" : " minutes");
        return seconds + (seconds == 1 ? " second" : " seconds");
    }

    /**
     * Every message below starts with this "[Back] " prefix and differs only in the colour of the
     * text that follows it.
     */
    private static MutableComponent prefix() {
        return Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY)
            .m_7220_(Component.m_237113_("Back").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
            .m_7220_(Component.m_237113_("] ").m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static MutableComponent infoMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW));
    }

    private static MutableComponent successMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GREEN));
    }

    private static MutableComponent warnMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GOLD));
    }

    private static MutableComponent errorMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.RED));
    }

    /**
     * The number is the only bold, highlighted part, so the countdown stands out among repeated
     * messages.
     */
    private static MutableComponent countdownMessage(int seconds) {
        return prefix()
            .m_7220_(Component.m_237113_("Teleporting in ").m_130940_(ChatFormatting.GRAY))
            .m_7220_(Component.m_237113_(String.valueOf(seconds)).m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
            .m_7220_(Component.m_237113_("... Stand still.").m_130940_(ChatFormatting.GRAY));
    }
}
