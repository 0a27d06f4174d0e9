/*
 * Drives the chat plug-in end to end through a simulated server. Each test clears Main's static
 * lists, starts a server over a temporary plugins folder with chosen operator names, feeds it
 * lines of "name text" and checks the lines each player receives. All output lands in one buffer
 * that run clears before each batch, so assertions see only that batch. Some tests also read or
 * write config.yml to check what persists across a restart. A player exists only after sending its
 * first line, so tests that need a recipient online first send /chathelp from it.
 */
package me.donut.advancedchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdvancedChatTest {

	/**
	 * JUnit gives each test a fresh directory, so no config.yml from another test is there when
	 * the plug-in starts.
	 */
	@TempDir
	File plugins;
	/**
	 * Every player and the console print into this one buffer, as lines "[name] message".
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	/**
	 * The lists outlive a server, so without clearing them a test would inherit mutes, rooms and
	 * filter words, and the restart check in the first test could pass from memory instead of from
	 * config.yml.
	 */
	private void start(String... operators) throws ReflectiveOperationException {		//Main's lists are static
		Main.muted.clear();
		Main.toggled.clear();
		Main.chat.clear();
		Main.r.clear();
		Main.chatroom.clear();
		Main.filter.clear();
		server = new StandInServer(plugins, List.of(operators), new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	private String run(String... lines) {		//what everyone receives for these lines
		// Resetting first makes the returned text hold only the output of these lines.
		out.reset();
		for (String line : lines) server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void assertReceived(String output, String... lines) {
		// Each expected line must equal a whole output line, so colour codes and trailing spaces,
		// as in "hi there ", count.
		for (String line : lines) assertTrue(output.lines().anyMatch(line::equals), line + " not in:\n" + output);
	}

	private String config() throws Exception {
		return Files.readString(plugins.toPath().resolve("AdvancedChat/config.yml"));
	}

	@Test
	void startAnswersEveryCommandAndKeepsMutedAndFilterForTheNextStart() throws Exception {
		start("op");
		// Each command is sent bare: one missing from plugin.yml would print Unknown command, and
		// one without an executor would throw.
		String all = run("player1 /msg", "op /mute", "op /chat", "op /unmute", "op /forcemsg", "op /togglechat", "op /r", "op /filter",
				"op /chatroom", "op /c", "op /chathelp");
		assertFalse(all.contains("Unknown command"), all);
		assertTrue(config().contains("usePermissions: false"));
		run("op /mute player1", "op /filter add bad");
		// Stopping calls onDisable, and the next start clears the static lists, so the answers
		// below can only come from what was saved.
		server.stop();
		start("op");
		assertReceived(run("player1 hello", "op so bad"), "[player1] §cYou are muted!", "[op] §cPlease pay attention to your choice of words!");
	}

	@Test
	void msgReachesBothSidesAndReplyAnswersTheLastSender() throws Exception {
		start();
		run("player1 /chathelp");
		assertReceived(run("player2 /msg player1 hi there", "player1 /r thanks"),
				"[player2] §b[§3you §b-> §3player1§b]§7 hi there ", "[player1] §b[§3player2 §b->§3 you§b]§7 hi there ",
				"[player2] §b[§3player1 §b->§3 you§b]§7 thanks ");
	}

	@Test
	void togglechatRefusesMessagesAndClosesChatsUntilToggledBack() throws Exception {
		start();
		run("player1 /chathelp", "player2 /chat player1");
		// Toggling also ends player2's focus on player1, so player2's plain "hello" goes out as
		// public chat.
		assertReceived(run("player1 /togglechat", "player2 /msg player1 hi", "player2 hello"), "[player1] §bYou won't receive private messages anymore",
				"[player2] §cChat to player1 closed!", "[player2] §cThis player does not receive any private messages!", "[player1] <player2> hello");
		assertReceived(run("player1 /togglechat", "player2 /msg player1 hi"), "[player1] §bYou will receive private messages again",
				"[player1] §b[§3player2 §b->§3 you§b]§7 hi ");
	}

	@Test
	void forcemsgReachesAToggledPlayerForOperatorsOnly() throws Exception {
		start("op");
		run("player1 /togglechat");
		String output = run("op /forcemsg player1 hi", "player2 /forcemsg player1 hey");
		assertReceived(output, "[player1] §b[§3op §b->§3 you§b]§7 hi ", "[player2] §cYou are not allowed to perform this command!");
		// player2 is refused, and the text hey must reach nobody.
		assertFalse(output.contains("hey"), output);
	}

	@Test
	void muteRefusesChatAndRoomsUntilUnmute() throws Exception {
		start("op");
		run("player1 /chatroom create room");
		String muted = run("op /mute player1", "op /mute player1", "player1 hello", "player1 /c hello");
		assertReceived(muted, "[op] §bplayer1 §7has been muted!", "[player1] §cYou have been muted by §bop");
		// Splitting on the warning counts it: two warnings cut the text into three parts, so
		// length minus one is 2, one for plain chat and one for /c.
		assertEquals(2, muted.split("You are muted!").length - 1, muted);
		// Muted names are kept as one comma-ended string, and unmuting player1 leaves the empty
		// string, written '' in YAML.
		assertTrue(config().contains("muted: player1,"));
		assertReceived(run("op /unmute player1", "player1 hello"), "[op] §bplayer1 §7has been unmuted!", "[player1] §cYou have been unmuted",
				"[op] <player1> hello");
		assertTrue(config().contains("muted: ''"));
	}

	@Test
	void chatFocusSendsChatToOnePlayerUntilClosed() throws Exception {
		start();
		run("player1 /chathelp", "player3 /chathelp");
		String focused = run("player2 /chat player1", "player2 hello");
		assertReceived(focused, "[player2] §bChat focused on player1", "[player1] §b[§3player2 §b->§3 you§b]§7 hello");
		// Focused chat goes only to the target, not out as public chat as well.
		assertFalse(focused.contains("<player2> hello"), focused);
		assertReceived(run("player2 /chat close", "player2 hello"), "[player2] §bChat closed!", "[player3] <player2> hello");
	}

	@Test
	void chatroomReachesItsMembersAndGoesWithTheLast() throws Exception {
		start();
		run("player3 /chathelp");
		// Leaving with ROOM shows that room names match without regard to case; player1 then
		// leaves as the last member, so the room is gone when player3 tries to join.
		String output = run("player1 /chatroom create room", "player2 /chatroom join room", "player1 /c hi all", "player2 /chatroom leave ROOM",
				"player1 /chatroom leave room", "player3 /chatroom join room");
		assertReceived(output, "[player1] §bChatroom §eroom §bcreated successfully!", "[player1] §eplayer2 §bjoined the chatroom.",
				"[player1] §3[§eroom§3] §7hi all ", "[player2] §3[§eroom§3] §7hi all ", "[player1] §eplayer2 §bleft the chatroom.",
				"[player3] §cThis chatroom doesn't exists!");
		// player3 never joined, so it must receive no room message.
		assertFalse(output.contains("[player3] §3["), output);
	}

	@Test
	void filterAddsAndRemovesWordsForOperatorsOnly() throws Exception {
		start("op");
		assertReceived(run("op /filter add bad", "player1 so bad", "op /filter remove bad", "player1 so bad", "player1 /filter add word"),
				"[op] §cThe chatfilter listens to 'bad§c' now", "[player1] §cPlease pay attention to your choice of words!",
				"[op] §cThe chatfilter does not listen to 'bad§c' anymore", "[op] <player1> so bad",
				"[player1] §cYou are not allowed to perform this command!");
	}

	@Test
	void chathelpListsTheCommands() throws Exception {
		start();
		assertReceived(run("player1 /chathelp"), "[player1] §7 - /msg", "[player1] §7 - /filter*", "[player1] §c* = only admin use!");
	}

	@Test
	void usePermissionsRefusesMuteToPlayersWithoutIt() throws Exception {
		Path config = plugins.toPath().resolve("AdvancedChat/config.yml");
		Files.createDirectories(config.getParent());
		// Written before start, so the plug-in finds this file with permissions turned on rather
		// than a default one.
		Files.writeString(config, "config:\n  usePermissions: true\n  muted: ''\n  filter: ''\n");
		start("op");
		run("player1 /chathelp");
		assertReceived(run("player2 /mute player1", "player2 /unmute player1", "op /mute player1", "op /unmute player1"),
				"[player2] §cYou can't mute players!", "[player2] §cYou can't unmute players!", "[op] §bplayer1 §7has been muted!",
				"[op] §bplayer1 §7has been unmuted!");
	}

	@Test
	void harmlessMistakesAreAnswered() throws Exception {
		start();
		// The console is not a Player, so the last line gets the players-only answer.
		assertReceived(run("player1 /msg player2", "player1 /unmute nobody", "player1 /unmute player1", "player1 /chat nobody", "player1 /r hi",
				"player1 /chatroom create room", "player2 /chatroom create room", "player1 /chatroom join room", "player1 /chatroom leave other",
				"player2 /c hi", "console /msg player1 hi"),
				"[player1] §cUsage: /msg <target> <message>", "[player1] §cThe player nobody is not online!",
				"[player1] §cThe player player1 is not muted!", "[player1] §cThe Player nobody is not online!",
				"[player1] §cYou can use this function only, if you already received a message", "[player2] §cPlease choose another name!",
				"[player1] §cIf you want to join another chatroom, please leave the one you are currently in.",
				"[player1] §cPlease enter the correct name of the chatroom you want to leave.", "[player2] §cThere is no chatroom you are currently in.",
				"[console] §cOnly Players are able to perform this command!");
	}

	@Test
	void chatListenerFiltersWordsAndWarnsOfCapsOnce() throws Exception {
		start("op");
		run("player2 /chathelp");
		// Without caps or filtered words, the line reaches both online players unchanged.
		assertReceived(run("player1 hello all"), "[player1] <player1> hello all", "[player2] <player1> hello all");
		String caps = run("player1 HELLO ALL");
		// The caps warning is the whole output, so the line reaches no one else.
		assertEquals(List.of("[player1] §cPlease disable CAPS"), caps.lines().toList());
		run("op /filter add bad", "op /filter add worse");
		// BaD is caught although the word was added as bad, so the filter ignores case.
		String filtered = run("player1 this is BaD");
		assertEquals(List.of("[player1] §cPlease pay attention to your choice of words!"), filtered.lines().toList());
		// The answer is the same as before the words were added, so filter words leave the caps
		// warning unchanged.
		assertEquals(caps, run("player1 HELLO ALL"));
	}
}
