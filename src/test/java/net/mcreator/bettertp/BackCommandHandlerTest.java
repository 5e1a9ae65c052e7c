/*
 * Drives a scripted server through StandInServer and checks the chat that players and the console
 * receive for /back and its operator commands. Each scripted line goes to the host's handle
 * method, which posts Forge events or dispatches a command. Every message lands in the chat list
 * as "name: text". The run helper clears that list before each script and strips the "[Back] "
 * prefix. Time passes only through tick lines. Saved state is reached through a player's
 * persistent tag or through BackSettingsData.load.
 */
package net.mcreator.bettertp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class BackCommandHandlerTest {
    /**
     * Shared by run and last; the console's lines are tagged with the name console.
     */
    private final List<String> chat = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, world data and
     * players.
     */
    private final StandInServer host = new StandInServer(chat::add);

    @BeforeAll
    static void loadMod() throws Exception {
        // Runs once for the class: the Forge bus is static, so the handlers registered here serve
        // every host created later.
        StandInServer.loadMods();
    }

    private List<String> run(String... lines) {
        // Clearing first makes the result hold only what this script produced.
        chat.clear();
        for (String line : lines) host.handle(line);
        // replace removes the prefix wherever it occurs, so expected strings are written without
        // it.
        return chat.stream().map(text -> text.replace("[Back] ", "")).toList();
    }

    private String last(String... lines) {
        List<String> told = run(lines);
        // A script that prints nothing gives an empty string, which the death-during-warmup check
        // relies on.
        return told.isEmpty() ? "" : told.get(told.size() - 1);
    }

    private ServerPlayer player(String name) {
        // Reads the current map entry, so after a die line this is the respawned player, not the
        // dead one.
        return host.server.players.get(name);
    }

    @Test
    void opCommandsAreRegisteredWithTheirRangesAndPermission() {
        // Worked through: 61 seconds prints as 1 minute 1 second, and 3601 and 86401 are each one
        // past the warmup and cooldown maxima. Sam joined without op, so at level 0 every operator
        // command is hidden and fails as unknown at its first word.
        assertEquals(List.of("console: Set /back warmup to 0 seconds.", "console: Integer must be from 0 to 3600, found 3601",
            "console: Invalid integer: x", "console: Set /back cooldown to 1 minute 1 second.",
            "console: Integer must be from 0 to 86400, found 86401", "console: Console must use /backreset <player>.",
            "Sam: Unknown command: backreset", "Sam: Unknown command: backsetwarmup", "Sam: Unknown command: backsetcooldown"),
            run("console /backsetwarmup 0", "console /backsetwarmup 3601", "console /backsetwarmup x", "console /backsetcooldown 61",
                "console /backsetcooldown 86401", "console /backreset", "join Sam", "Sam /backreset", "Sam /backsetwarmup 1",
                "Sam /backsetcooldown 1"));
    }

    @Test
    void backArrivesAboveTheDeathSpotInItsDimensionThenTheCooldownRuns() {
        // Zero warmup makes /back teleport at once. Sam dies at 5, 70, -3 in the nether and
        // respawns in the overworld.
        run("console /backsetwarmup 0", "join Sam", "travel Sam minecraft:the_nether 5 70 -3", "die Sam");
        ServerPlayer sam = player("Sam");
        // Facing is set to 30, 10 only after the death, so the final check shows that the teleport
        // keeps the current facing.
        sam.m_8999_(host.server.m_129783_(), 0, 64, 0, 30, 10);
        // The default cooldown is 5 minutes, and the remaining time rounds up. After 19 ticks,
        // 299.05 seconds remain and print as 5 minutes. One more tick makes a full second, so 4
        // minutes 59 seconds is printed.
        assertEquals(List.of("Sam: Teleported to your last death location.", "Sam: Cooldown: 5 minutes.",
            "Sam: You must wait 5 minutes before using /back again.", "Sam: You must wait 4 minutes 59 seconds before using /back again."),
            run("Sam /back", "tick 19", "Sam /back", "tick 1", "Sam /back"));
        // Arrival is one block above the death height: y 70 becomes 71, back in the nether.
        assertEquals(List.of("minecraft:the_nether", 5.0, 71.0, -3.0, 30f, 10f), List.of(sam.m_9236_().m_46472_().m_135782_().toString(),
            sam.m_20185_(), sam.m_20186_(), sam.m_20189_(), sam.m_146908_(), sam.m_146909_()));
    }

    @Test
    void backIsRefusedWithItsOwnMessagesAndAnotherCloneThanADeathCopiesNothing() {
        run("join Sam", "die Sam", "join Ann");
        // A clone that is not a death, from Sam to Ann, must leave Ann without Sam's location.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player("Ann"), player("Sam"), false));
        // The stored compound itself is returned, so the edits below change Sam's saved data.
        CompoundTag saved = player("Sam").getPersistentData().m_128469_("PlayerPersisted");
        // A value with a space and capitals does not parse as a resource location, so the invalid
        // message is given.
        saved.m_128359_("back_dim", "Not Valid");
        assertEquals(List.of("console: Only players can use /back.", "Ann: You have no saved death location yet.",
            "Sam: Saved death dimension is invalid."), run("console /back", "Ann /back", "Sam /back"));
        // This value parses, as minecraft:the_moon, but no level has that key, so the
        // not-available message is given.
        saved.m_128359_("back_dim", "the_moon");
        assertEquals("Sam: Saved death dimension is not available.", last("Sam /back"));
    }

    @Test
    void warmupCountsDownEachWholeSecondThenTeleportsAndStartsTheCooldown() {
        run("join Sam", "die Sam");
        // With the default 10-second warmup, /back itself prints the instruction and the count of
        // 10, and the count of 9 comes after 20 ticks. A second /back is refused. A shift of 0.05
        // on both axes, about 0.07 blocks, does not cancel.
        assertEquals(List.of("Sam: Stand still for 10 seconds to teleport to your last death location.",
            "Sam: Teleporting in 10... Stand still.", "Sam: /back is already preparing. Stand still.", "Sam: Teleporting in 9... Stand still."),
            run("Sam /back", "tick 19", "Sam /back", "move Sam 0.05 64 0.05", "tick 1"));
        // Ticks 21 to 199 follow. Counts drop every 20 ticks, at 40, 60 and so on up to 180, which
        // gives eight lines from 8 down to 1.
        List<String> countdown = run("tick 160", "tick 19");
        assertEquals(List.of(8, "Sam: Teleporting in 1... Stand still."), List.of(countdown.size(), countdown.get(7)));
        // The 200th tick prints 0 and teleports, the cooldown line follows, and the next /back is
        // refused.
        assertEquals(List.of("Sam: Teleporting in 0... Stand still.", "Sam: Teleported to your last death location.",
            "Sam: Cooldown: 5 minutes.", "Sam: You must wait 5 minutes before using /back again."), run("tick 1", "Sam /back"));
    }

    @Test
    void warmupIsCancelledByALogoutAMoveADimensionChangeOrDeathAndFailsWhenTheTargetIsGone() {
        // Only the last line is checked. The rejoin builds a new player object with empty
        // persistent data, so no saved location is found.
        assertEquals("Sam: You have no saved death location yet.",
            last("join Sam", "die Sam", "Sam /back", "leave Sam", "tick 200", "join Sam", "Sam /back"));
        run("die Sam", "Sam /back");
        // Sam respawned at 0, 64, 0, so this move is 0.11 along z, which cancels.
        assertEquals("Sam: /back canceled because you moved.", last("move Sam 0 64 0.11", "tick 1"));
        // The command itself prints the opening count, so no tick is needed.
        assertEquals("Sam: Teleporting in 10... Stand still.", last("Sam /back"));
        // The travel also shifts Sam 0.11 back along z, yet the dimension message is the one
        // given.
        assertEquals("Sam: /back canceled because your dimension changed.", last("travel Sam minecraft:the_end 0 64 0", "tick 1"));
        run("Sam /back");
        // A death during the warmup produces no message at all in the next 200 ticks, so last
        // gives an empty string.
        assertEquals("", last("die Sam", "tick 200"));
        run("Sam /back");
        // Sam's latest death was in the end, so keeping only the overworld leaves the warmup's
        // target missing when its 200 ticks run out.
        host.server.levels.values().removeIf(level -> level != host.server.m_129783_());
        assertEquals("Sam: /back failed because the saved dimension is unavailable.", last("tick 200"));
    }

    @Test
    void backResetClearsTheCooldownAndTellsAnotherTarget() {
        // Zero warmup; Alex is an op and Sam is not. Both die and teleport, which starts both
        // cooldowns.
        run("console /backsetwarmup 0", "join Alex op", "join Sam", "die Alex", "die Sam", "Alex /back", "Sam /back");
        // Teleport lines are filtered out. A reset with no target prints one line to Alex, and
        // naming Alex prints only the operator line. Naming Sam also tells Sam. Saved locations
        // survive each teleport, so /back works again.
        assertEquals(List.of("Alex: Your /back cooldown has been reset.", "Alex: Cooldown: 5 minutes.", "Alex: Reset /back cooldown for Alex.",
            "Alex: Reset /back cooldown for Sam.", "Sam: Your /back cooldown was reset by an operator.", "Sam: Cooldown: 5 minutes.",
            "Alex: No player was found"), run("Alex /backreset", "Alex /back", "Alex /backreset Alex", "Alex /backreset Sam", "Sam /back",
            "Alex /backreset Nobody").stream().filter(told -> !told.contains("Teleported")).toList());
    }

    @Test
    void settingsComeBackAfterARestartAndNegativeStoredValuesLoadAsZero() {
        // Both zero settings must survive the restart. Otherwise the first /back would start a
        // countdown and the second would be refused. A cooldown of 0 prints as none.
        assertEquals("Sam: Cooldown: none.", last("console /backsetwarmup 0", "console /backsetcooldown 0", "restart", "join Sam",
            "die Sam", "Sam /back", "Sam /back"));
        // Built by hand so that load gets negative numbers, which the commands' 0 minimum would
        // reject.
        CompoundTag stored = new CompoundTag();
        stored.m_128405_("warmupSeconds", -5);
        stored.m_128405_("cooldownSeconds", -7);
        BackSettingsData loaded = BackSettingsData.load(stored);
        assertEquals(List.of(0, 0), List.of(loaded.getWarmupSeconds(), loaded.getCooldownSeconds()));
    }
}
