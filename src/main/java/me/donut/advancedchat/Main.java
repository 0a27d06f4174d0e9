package me.donut.advancedchat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	public static Main main;
	public static CopyOnWriteArrayList<OfflinePlayer> muted = new CopyOnWriteArrayList<OfflinePlayer>();
	public static ArrayList<Player> toggled = new ArrayList<Player>();						//Liste für alle Spieler, die keine Msg annehmen
	public static HashMap<Player, Player> chat = new HashMap<Player, Player>();				//combined Commandchat (Player + Target)
	public static HashMap<Player, Player> r = new HashMap<Player, Player>();				//Reply
	
	public static HashMap<String, ArrayList<Player>> chatroom = new HashMap<String, ArrayList<Player>>();		//Liste für Chatroom
	public static CopyOnWriteArrayList<String> filter = new CopyOnWriteArrayList<String>();						//Liste für ChatFilter
	
	public void onEnable() {
		main = this;
		getCommand("msg").setExecutor(new Commands());		
		getCommand("mute").setExecutor(new Commands());
		getCommand("chat").setExecutor(new Commands());		
		getCommand("unmute").setExecutor(new Commands());
		getCommand("forcemsg").setExecutor(new Commands());	
		getCommand("togglechat").setExecutor(new Commands());
		getCommand("r").setExecutor(new Commands());
		getCommand("filter").setExecutor(new Commands());	
		getCommand("chatroom").setExecutor(new Commands());		
		getCommand("c").setExecutor(new Commands());	
		getCommand("chathelp").setExecutor(new Commands());
		Bukkit.getPluginManager().registerEvents(this, this);
		
		main.saveDefaultConfig();													//Speichert einen Config
		Commands.perms = main.getConfig().getBoolean("config.usePermissions");		//liest, ob Commands.perms aktiviert ist
		
		String mute = main.getConfig().getString("config.muted");					//befüllt die Liste aus der Config mute
		if (mute != null) {
			for (String part : mute.split(",")) {
				if (part != null) muted.add(Bukkit.getOfflinePlayer(part));
			}
		}
		
		String filtered = main.getConfig().getString("config.filter");				//befüllt die Liste aus der Config filter
		if (filtered != null) {
			for (String part : filtered.split(",")) {
				if (!part.isEmpty()) filter.add(part);	
			}
		}
		
	}
	public void onDisable() {
		for(String str : filter) {														//fügt alle Wörter, die noch nicht in der Config sind, der Config hinzu
			if(!main.getConfig().getString("config.filter").contains(str)) {
				main.getConfig().set("config.filter", main.getConfig().getString("config.filter") + str + ",");		
			}
		}
		
		main.saveConfig();																//saved die Config
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if(!muted.contains(p)) {
			if(!chat.containsKey(p)) {													//führt den CommandChat durch (Commands.chat)
				String text = "";
				for(int i = 0; i < e.getMessage().length(); i++) {
					char buchstabe = e.getMessage().charAt(i);
					text += Character.toLowerCase(buchstabe);
				}
				for(String word : filter) {												//führt den ChatFilter durch
					if(text.contains(word.toLowerCase())) {
						e.setCancelled(true);
						e.getPlayer().sendMessage("§cPlease pay attention to your choice of words!");
						return;
					}
				}
				
				int feststelltaste = 0;
				for(int i = 0; i < e.getMessage().length(); i++) {
					char buchstabe = e.getMessage().charAt(i);
					if(Character.isUpperCase(buchstabe)) {
						
						feststelltaste ++;
						
					}
				}
				if(feststelltaste == e.getMessage().replace(" ", "").length()) {
					e.setCancelled(true);
					p.sendMessage("§cPlease disable CAPS");
				}
			} else {
				e.setCancelled(true);
				sendMessage(p, Main.chat.get(p), e.getMessage());
			}
		} else {
			e.setCancelled(true);
			p.sendMessage("§cYou are muted!");
		}
	}
	
	public static void sendMessage(Player sender, Player target, String msg) {
		if(!sender.equals(target)) {
			sender.sendMessage("§b[§3you §b-> §3" + target.getName() + "§b]§7 " + msg);
			target.sendMessage("§b[§3" + sender.getName() + " §b->§3 you§b]§7 " + msg);
			r.put(target, sender);
		} else {
			sender.sendMessage("§cYou cannot write messages yourself");
		}
	}
	
}
