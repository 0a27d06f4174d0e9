/*
 * Handles every chat command of the plugin by checking the command name in one long if-else chain
 * and acting on state held in static fields of Main: the muted, toggled and filter collections,
 * the chat and r player maps, and the chatroom map from room name to member list. Permission
 * checks mostly depend on the static perms flag. Mute and unmute also mirror the muted set into a
 * comma-terminated string in the plugin config. Chatroom membership is found by scanning every
 * room through getChatroom, which the create, join, leave and /c branches all depend on.
 */
package me.donut.advancedchat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	/**
	 * When false, the permission checks for msg, mute, unmute, chat, togglechat, r and chatroom
	 * all pass; forcemsg and filter always require their permission regardless of this flag.
	 */
	public static boolean perms;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Branches compare the command name with equals or equalsIgnoreCase, so msg, mute and chat
		// match only exact lowercase names.
		if(cmd.getName().equals("msg")) {
			if(sender instanceof Player) {
				// Same as !perms || hasPermission: with perms false everyone passes; with perms
				// true the node decides. A denied sender gets no reply here.
				if((perms && sender.hasPermission("chat.useMsg")) || !perms) {					//msg
					if(args.length >= 2) {
						try {
							// getPlayer returns null for players who are not online, which the
							// check below turns into an error message.
							Player target = Bukkit.getPlayer(args[0]);														
							// Joins the words after the target with a trailing space, e.g. args
							// {"Sam","hi","there"} gives "hi there ".
							String message = "";													//erstelle Nachricht
							for(int i = 1; i < args.length; i++) 
							message += args[i]+" ";	
							if(target == null) {
								sender.sendMessage("§cThe player " + args[0] + " is not online!");
							} else if(!Main.toggled.contains(target)) {
								Main.sendMessage((Player) sender, target, message);
							} else {
								sender.sendMessage("§cThis player does not receive any private messages!");
							}
						} catch (Exception e) {e.printStackTrace();}					//Exception
					} else {
						sender.sendMessage("§cUsage: /msg <target> <message>");
					}
				}						
			} else {
				sender.sendMessage("§cOnly Players are able to perform this command!");
			}
			
		} else if (cmd.getName().equals("mute")) {
			// Unlike msg, mute works from the console too. Any argument count other than one does
			// nothing.
			if((perms && sender.hasPermission("chat.mute")) || !perms) {					//mute							
				if (args.length == 1) {
					try {
						Player target = Bukkit.getPlayer(args[0]);
						if(target != null) {
							Main.muted.add(target);											//füge Spieler zur muteListe
							sender.sendMessage("§b"+target.getName() + " §7has been muted!");
							target.sendMessage("§cYou have been muted by §b" + sender.getName());
							// The config keeps muted names as one string where each name ends with
							// a comma, e.g. "Alex,Sam,".
							Main.main.getConfig().set("config.muted", Main.main.getConfig().getString("config.muted") + target.getName() +  ",");			//speicher Spieler in einer ConfigListe
							Main.main.saveConfig();
						} else {
							sender.sendMessage("§cThe player " + args[0] + " is not online!");
						}
					} catch (Exception e) {e.printStackTrace();}	//Exception
				}
			} else {
				sender.sendMessage("§cYou can't mute players!");
			}
		
		} else if (cmd.getName().equalsIgnoreCase("unmute")) {
			if((perms && sender.hasPermission("chat.mute")) || !perms) {					//unmute
				if(args.length == 1) {
					if(Bukkit.getPlayer(args[0]) != null) {
						Player target = Bukkit.getPlayer(args[0]);
						// Only players currently in the muted collection can be unmuted; the
						// target must also be online.
						if(Main.muted.contains(target)) {
							// removeIf drops every entry equal to the target, not just the first.
							Main.muted.removeIf(target::equals);				//Lösche Spieler aus muteListe
							sender.sendMessage("§b"+Bukkit.getPlayer(args[0]).getName() + " §7has been unmuted!");
							Bukkit.getPlayer(args[0]).sendMessage("§cYou have been unmuted");
							// Pattern.quote makes the name literal and the lookbehind requires a
							// comma or the string start before it. For "Alex,Sam," removing "Sam"
							// gives "Alex,", while "ISam," would not match.
							Main.main.getConfig().set("config.muted", Main.main.getConfig().getString("config.muted").replaceAll("(?<![^,])" + Pattern.quote(target.getName()) + ",", ""));				//lösche Spieler aus der ConfigListe
							Main.main.saveConfig();
						} else {
							sender.sendMessage("§cThe player " + target.getName() + " is not muted!");
						}
					} else {
						sender.sendMessage("§cThe player " + args[0] + " is not online!");
					}
				} else {
					sender.sendMessage("§cUsage: /unmute <player>");
				}
			} else {
				sender.sendMessage("§cYou can't unmute players!");
			}
	
		} else if (cmd.getName().equals("chat")) {
			if((perms && sender.hasPermission("chat.chatroom")) || !perms) {				//chat													
				if (args.length == 1) {
					if(args[0].equalsIgnoreCase("close")) {
						// Closing only needs the sender to be a key in Main.chat, so it needs no
						// player check.
						if(Main.chat.containsKey(sender)) {
							Main.chat.remove(sender);
							sender.sendMessage("§bChat closed!");
						} else {
							sender.sendMessage("§bThere is no active chat!");
						}
					} else {
						if(!(sender instanceof Player)) {
							sender.sendMessage("§cOnly Players are able to perform this command!");
						} else if(Bukkit.getPlayer(args[0]) != null) {
							if(!Main.toggled.contains(Bukkit.getPlayer(args[0]))) {
								// The same command toggles: if the sender already has a focused
								// chat, any online name removes it without a reply instead of
								// switching targets.
								if (!Main.chat.containsKey(sender)) {
									Main.chat.put((Player) sender, Bukkit.getPlayer(args[0]));		//erstelle Chat
									sender.sendMessage("§bChat focused on " + args[0]);
								} else {
									Main.chat.remove(sender);												//lösche Chat
								}
							} else {
								sender.sendMessage("§cThis player does not receive any private messages!");
							}
						} else {
							sender.sendMessage("§cThe Player " + args[0] + " is not online!");
						}
					}
				} else {
					sender.sendMessage("§cUsage: /chat <Player>");
				}
			}

		} else if(cmd.getName().equalsIgnoreCase("forcemsg")) {
			if(sender.hasPermission("chat.forcemsg")) {						//forcemsg
				if(args.length >= 2) {
					if(!(sender instanceof Player)) {
						sender.sendMessage("§cOnly Players are able to perform this command!");
					} else if(Bukkit.getPlayer(args[0]) != null) {
						Player target = Bukkit.getPlayer(args[0]);
						String message = "";													//erstelle Nachricht
						for(int i = 1; i < args.length; i++) 
						message += args[i]+" ";	
						Main.sendMessage((Player) sender, target, message);
					} else {
						sender.sendMessage("§cThe player " + args[0] + " is not online");
					}
				} else {
					sender.sendMessage("§cUsage: /forcemsg <player> <message>");
				}
			} else {
				sender.sendMessage("§cYou are not allowed to perform this command!");
			}
			
		} else if(cmd.getName().equalsIgnoreCase("togglechat")) {
			if((perms && sender.hasPermission("chat.toggle")) || !perms) {					//toggle
				if(args.length == 0) {
					if(!(sender instanceof Player)) {
						sender.sendMessage("§cOnly Players are able to perform this command!");
					} else if(!Main.toggled.contains(sender)) {									//Füge Spieler zur toggleListe
						Main.toggled.add((Player) sender);
						sender.sendMessage("§bYou won't receive private messages anymore");
						// An explicit iterator lets entries be removed during the loop; removing
						// through the map itself would throw ConcurrentModificationException.
						Iterator<Player> chats = Main.chat.keySet().iterator();
						while(chats.hasNext()) {
							Player all = chats.next();
							if(Main.chat.get(all).equals(sender)) {
								chats.remove();
								all.sendMessage("§cChat to " + sender.getName() + " closed!");		//schließe Chat
							}
						}
					} else {
						Main.toggled.remove(sender);											//Lösche Spieler aus der toggleListe
						sender.sendMessage("§bYou will receive private messages again");
					}
				} else {
					sender.sendMessage("§cUsage: /togglechat");
				}
			} else {
				sender.sendMessage("§cYou are not allowed to perform this command!");
			}
		
		} else if(cmd.getName().equalsIgnoreCase("r")) {								//Reply
			if((perms && sender.hasPermission("chat.msg")) || !perms) {
				// Main.r maps a player to whoever last messaged them, so /r only works after a
				// message was received.
				if(Main.r.containsKey(sender)) {
					if(!Main.toggled.contains(Main.r.get(sender))) {
						String message = "";														//Erstelle Nachricht
						// Joins all arguments; with no arguments the message is empty.
						for(int i = 0; i < args.length; i++) 
						message += args[i]+" ";	
						Main.sendMessage((Player) sender, Main.r.get(sender), message);
					} else {
						sender.sendMessage("§cThis player does not receive any private messages!");
					}
				} else {
					sender.sendMessage("§cYou can use this function only, if you already received a message");
				}
			}
				
		} else if(cmd.getName().equalsIgnoreCase("filter")) {
			if(sender.hasPermission("chat.filter")) {										//filter
				if(args.length == 2) {
					if(args[0].equalsIgnoreCase("add")) {
						// Adds the word unless it is already listed, and appends it to the config
						// string in the same comma-terminated format as the muted names.
						if(!Main.filter.contains(args[1])) {	
							Main.filter.add(args[1]);										//füge Wort zur FilterList
							sender.sendMessage("§cThe chatfilter listens to '" + args[1] + "§c' now");
							Main.main.getConfig().set("config.filter", Main.main.getConfig().getString("config.filter") + args[1] + ",");	//speicher Wort in ConfigListe
						} else {
							sender.sendMessage("§cThe chatfilter already listens to '" + args[1] + "§c'");
						}
					} else if(args[0].equalsIgnoreCase("remove")) {
						if(Main.filter.contains(args[1])) {
							Main.filter.remove(args[1]);									//Lösche Wort aus der FilterList
							sender.sendMessage("§cThe chatfilter does not listen to '" + args[1] + "§c' anymore");
							// Removes the word from the config string with the same lookbehind
							// pattern used for unmute.
							Main.main.getConfig().set("config.filter", Main.main.getConfig().getString("config.filter").replaceAll("(?<![^,])" + Pattern.quote(args[1]) + ",", ""));		//lösche Wort aus der ConfigListe
						} else {
							sender.sendMessage("§cThe chatfilter does not listen to '" + args[1] + "§c'");
						}
					} else {
						sender.sendMessage("§cUsage: /filter <add/remove> <word>");
					}
				} else {
					sender.sendMessage("§cUsage: /filter <add/remove> <word>");
				}
			} else {
				sender.sendMessage("§cYou are not allowed to perform this command!");
				}
		
		} else if(cmd.getName().equalsIgnoreCase("chatroom")) {
			if((perms && sender.hasPermission("chat.chatroom")) || !perms) {				//chatroom
				if(sender instanceof Player) {
					if (args.length == 2) {
						if (args[0].equalsIgnoreCase("create")) {
							// getChatroom returns the text "null" when the player is in no room,
							// so only players outside every room may create one.
							if(getChatroom((Player) sender).equals("null")) {			//Erstelle Chatraum
								if(!Main.chatroom.containsKey(args[1])) {
									// The creator becomes the first member of the new list;
									// putting the same list back afterwards leaves the map
									// unchanged.
									Main.chatroom.put(args[1], new ArrayList<Player>());
									ArrayList<Player> members = Main.chatroom.get(args[1]);
									members.add((Player) sender);
									Main.chatroom.put(args[1], members);
									sender.sendMessage("§bChatroom §e" + args[1] + " §bcreated successfully!");
								} else {
									sender.sendMessage("§cPlease choose another name!");
								}
							} else {
								sender.sendMessage("§cIf you want to create your own chatroom, please leave the one you are currently in.");
							}
						} else if (args[0].equalsIgnoreCase("join")) {						//betrete Chatraum
							if(getChatroom((Player) sender).equals("null")) {
								if(Main.chatroom.containsKey(args[1])) {
									// Existing members are told before the sender is added, so the
									// joiner does not see their own join message.
									for(Player all : Main.chatroom.get(args[1])) {		//verkünde neuen Spieler
										all.sendMessage("§e" + sender.getName() + " §bjoined the chatroom.");
									}
									ArrayList<Player> members = Main.chatroom.get(args[1]);
									members.add((Player) sender);						//Füge Spieler dem Chatroom in der Liste hinzu
									Main.chatroom.put(args[1], members);				//Aktualisiere Liste
									sender.sendMessage("§bYou joined the§e " + args[1] + "§b chatroom!");
								} else {
									sender.sendMessage("§cThis chatroom doesn't exists!");
								}
							} else {
								sender.sendMessage("§cIf you want to join another chatroom, please leave the one you are currently in.");
							}
						} else if (args[0].equalsIgnoreCase("leave")) {						//Lösche Spieler aus Chatraum Liste
							if(!getChatroom((Player) sender).equals("null")) {
								// The name is matched ignoring case, then replaced with the stored
								// key so the map lookups below use its exact spelling, e.g.
								// "lobby" becomes "Lobby".
								if(getChatroom((Player) sender).equalsIgnoreCase(args[1])) {
									args[1] = getChatroom((Player) sender);						//Schreibweise des Chatraums
									ArrayList<Player> members = Main.chatroom.get(args[1]);
									members.remove(sender);
									Main.chatroom.put(args[1], members);
									sender.sendMessage("§bYou left the§e " + args[1] + "§b chatroom!");
									// The sender is removed first, so only the remaining members
									// are told.
									for(Player all : Main.chatroom.get(args[1])) {
										all.sendMessage("§e" + sender.getName() + " §bleft the chatroom.");		//verkünde Spieler
									}
									// A room with no members left is deleted, freeing its name for
									// /chatroom create.
									if(Main.chatroom.get(args[1]).size() == 0) {
										Main.chatroom.remove(args[1]);
									}
								} else {
									sender.sendMessage("§cPlease enter the correct name of the chatroom you want to leave.");
								}
							} else {
								sender.sendMessage("§cYou can't leave a chatroom you aren't currently in ;)");
							}
						} else {
							sender.sendMessage("§cUsage: /chatroom <create/join/leave> <name>");
						}
					} else {
						sender.sendMessage("§cUsage: /chatroom <create/join/leave> <name>");
					}
				} else {
					sender.sendMessage("§cOnly players are able to use chatrooms!");
				}
			} else {
				sender.sendMessage("§cYou are not allowed to perform this command!");
			}
			
		} else if(cmd.getName().equalsIgnoreCase("c")) {										//chatroommessage
			if(args.length >= 1) {
				if(!(sender instanceof Player)) {
					sender.sendMessage("§cOnly players are able to use chatrooms!");
				} else if(!getChatroom((Player) sender).equals("null")) {
					// Muted players cannot talk in rooms either.
					if(!Main.muted.contains(sender)) {
						String message = "";
						for(int i = 0; i < args.length; i++) 
						message += args[i]+" ";
						// Every member, the sender included, gets the message prefixed with the
						// room name.
						for(Player all : Main.chatroom.get(getChatroom((Player) sender))) {
							all.sendMessage("§3[§e" + getChatroom((Player) sender) + "§3] " + "§7" + message);
						}
					} else {
						sender.sendMessage("§cYou are muted!");
					}
				} else {
					sender.sendMessage("§cThere is no chatroom you are currently in.");
				}
			} else {
				sender.sendMessage("§cUsage: /c <message>");
			}
			
		} else if(cmd.getName().equalsIgnoreCase("chathelp")) {						//chathelp
			// Commands marked with a star are the ones meant for admins.
			sender.sendMessage("§b<<<§l§7AdvancedChat§b>>>");
			sender.sendMessage("§eCommands:");
			sender.sendMessage("§7 - /msg");
			sender.sendMessage("§7 - /r");
			sender.sendMessage("§7 - /togglechat");
			sender.sendMessage("§7 - /mute*");
			sender.sendMessage("§7 - /unmute*");
			sender.sendMessage("§7 - /forcemsg*");
			sender.sendMessage("§7 - /chat");
			sender.sendMessage("§7 - /chatroom");
			sender.sendMessage("§7 - /c");
			sender.sendMessage("§7 - /filter*");
			sender.sendMessage("§c* = only admin use!");
		}
		// Always returns true, so Bukkit never prints the command's usage text itself; each branch
		// sends its own usage message.
		return true;		

	}
	
	/**
	 * Scans all rooms for the player and returns the room's name, or the text "null" if none
	 * contains them.
	 */
	public String getChatroom(Player p) {							//getChatroom
		String res = "";
		for(String all : Main.chatroom.keySet()) {
			for(Player member : Main.chatroom.get(all)) {
				// If the player were listed in several rooms, the last one visited wins.
				if(p.equals(member)) res = all;
			}
		}
		// The empty result becomes "null", the value every caller compares against.
		if(res.equals("")) res = "null";
		return res;
	}


}
