package me.donut.advancedchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdvancedChatTest {

	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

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
		out.reset();
		for (String line : lines) server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void assertReceived(String output, String... lines) {
		for (String line : lines) assertTrue(output.lines().anyMatch(line::equals), line + " not in:\n" + output);
	}

	@Test
	void msgReachesBothSides() throws Exception {
		start();
		run("player1 /chathelp");
		assertReceived(run("player2 /msg player1 hi there"),
				"[player2] §b[§3you §b-> §3player1§b]§7 hi there ", "[player1] §b[§3player2 §b->§3 you§b]§7 hi there ");
	}

	@Test
	void chatListenerFiltersWordsAndWarnsOfCapsOnce() throws Exception {
		start("op");
		run("player2 /chathelp");
		assertReceived(run("player1 hello all"), "[player1] <player1> hello all", "[player2] <player1> hello all");
		String caps = run("player1 HELLO ALL");
		assertEquals(List.of("[player1] §cPlease disable CAPS"), caps.lines().toList());
		run("op /filter add bad", "op /filter add worse");
		String filtered = run("player1 this is BaD");
		assertEquals(List.of("[player1] §cPlease pay attention to your choice of words!"), filtered.lines().toList());
		assertEquals(caps, run("player1 HELLO ALL"));
	}
}
