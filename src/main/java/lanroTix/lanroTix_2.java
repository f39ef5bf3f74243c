/*
 * Keeps all poll state in the plugin's config under the keys "active", "msg-status",
 * "auto-update", "vote.name", "vote.desc" and the "voters" section, and reads it back on each
 * command and join. onEnable fills in missing keys and registers a LoginListener only when a poll
 * is already active. onCommand drives the poll: Startvote writes the vote and registers the
 * listener, Vote records one entry per sender name, Peek lists the entries, and Endvote clears
 * "active" and cycles the plugin off and on so the listener is dropped.
 */
package lanroTix;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main lanroTix class. This is where everything starts
 * 
 */
public class lanroTix_2 extends JavaPlugin {
	/**
	 * Set in both branches of the auto-update check in onEnable, so it is non-null after enabling.
	 */
	protected Logger log;
	/**
	 * Only created when "auto-update" is true; it stays null otherwise.
	 */
	protected UpdaterClass updateChecker;


	/**
	 * onEnable function. This is called when your plugin is enabled.
	 */
	@Override
	public void onEnable() {
		// A missing "active" key is written as false, so a fresh config starts with no poll and no
		// join listener.
		if(getConfig().contains("active")){
			if(getConfig().getBoolean("active"))
				getServer().getPluginManager().registerEvents(new LoginListener(this), this);
		}
		else{
			getConfig().set("active", false);
			saveConfig();
		}
		// "msg-status" defaults to true, so join messages are on unless Togglemsg turns them off.
		if(!getConfig().contains("msg-status"))
		{
			getConfig().set("msg-status", true);
			saveConfig();
		}
		// A missing or false "auto-update" key is written back as false, so the key is always
		// present after enabling.
		if(getConfig().contains("auto-update") && getConfig().getBoolean("auto-update")==true){
                    log = this.getLogger();
                    updateChecker = new UpdaterClass(this, "http://dev.bukkit.org/server-mods/lanrotix/files.rss");
                        if(updateChecker.updateNeeded())
                        {
                            log.info("New version available! " + updateChecker.getLink());
                            log.info("New version available! " + updateChecker.getLink());
                            log.info("New version available! " + updateChecker.getLink());
                        }
                }
		else{
                    getConfig().set("auto-update",false);
                    saveConfig();
                    log = this.getLogger();
                    log.info("Auto-Update in the config is turned off!");
                }
	}

	/**
	 * onDisable function. This is called when your plugin is disabled.
	 */
	@Override
	public void onDisable() {
		// Removes every listener this plugin registered, including the one added by Startvote;
		// without it the off-and-on cycle in Endvote would leave a LoginListener behind alongside
		// any new one.
		HandlerList.unregisterAll(this);
		saveConfig();
	}

	/**
	 * Command processor for the /lanroTix command.
	 * @param sender The issuer of the command
	 * @param cmd The command object
	 * @param label Label for the command
	 * @param args List of arguments passed with the command
	 * 
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Any lanroTix command returns true, even an unknown subcommand, so the usage text is not
		// printed. Each subcommand block below is checked on its own rather than with else-if.
		if(cmd.getName().equalsIgnoreCase("lanroTix")){
                    if(args.length==0)
                     {
                        sender.sendMessage(ChatColor.YELLOW+"==========[ lanroTix Help ]==========");
                        sender.sendMessage(ChatColor.BLUE+"/lanroTix Startvote <name> <desc>"+ChatColor.GREEN+"- Starts a vote with name <name> and description <desc>");
                        sender.sendMessage(ChatColor.BLUE+"/lanroTix Endvote"+ChatColor.GREEN+"- Ends the current vote, showing the results");
                        sender.sendMessage(ChatColor.BLUE+"/lanroTix Peek"+ChatColor.GREEN+"- Peek at the results so far");
                        sender.sendMessage(ChatColor.BLUE+"/lanroTix Vote <vote>"+ChatColor.GREEN+"- Sends in your vote");
                        sender.sendMessage(ChatColor.BLUE+"/lanroTix Togglemsg"+ChatColor.GREEN+"- Turns on or off the vote message upon login");
                        sender.sendMessage(ChatColor.YELLOW+"==========[ lanroTix Help ]==========");
                     }
                    // A sender without the permission, or with only "vote" and no words, falls
                    // through silently and still gets true back.
                    if(args.length>=2 && args[0].equalsIgnoreCase("vote") && sender.hasPermission("lanrotix.vote"))					//If it is a vote command
                    {
                        if(getConfig().getBoolean("active"))
                        {
                            String name=sender.getName();
                            StringBuilder sb=new StringBuilder();
                            // The words after "vote" are joined with a trailing space. For
                            // example, "/lanroTix Vote red wool" stores "red wool ".
                            for (int i = 1; i < args.length; i++) 
                            {
                                sb.append(args[i]).append(" ");
                            }
                            String vote=sb.toString();
                            // Both branches store the new vote under the sender's name, so a later
                            // vote replaces the earlier one; only the message differs.
                            if(!getConfig().contains("voters."+name) )											//If voter hasnt voted yet
                            {
                                    getConfig().set("voters."+name, vote);
                                    saveConfig();
                                    sender.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.GREEN+"Vote successful!");
                            } 
                            else 																			//If voter HAS voted
                            {
                                    sender.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.RED+"You already voted! Your vote has been changed to "+ChatColor.GREEN+vote);
                                    getConfig().set("voters."+name,vote);
                                    saveConfig();
                            }
                        }
                        else 
                        {
                            sender.sendMessage(ChatColor.RED+"No polls are active at the moment");
                        }
                    }

                    // The second word is the name and every word after it forms the description.
                    // For example, "/lanroTix Startvote Map best map" stores name "Map" and
                    // description "best map ".
                    if( args.length>=3 && args[0].equalsIgnoreCase("startvote") && sender.hasPermission("lanrotix.startvote")) 			//If it's a start vote command
                    {
                        StringBuilder sb=new StringBuilder();
                        for (int i = 2; i < args.length; i++) 
                        {
                                sb.append(args[i]).append(" ");
                        }
                        String vdesc=sb.toString();
                        String vname=args[1];
                        if(getConfig().getBoolean("active")) 
                        {
                            sender.sendMessage(ChatColor.BLUE +"[lanroTix] "+ChatColor.RED+"There's a poll already active! Close it first before you make a new one");
                        } 
                        else
                        {
                           getConfig().set("vote.name", vname);
                           getConfig().set("vote.desc", vdesc);
                           // Clearing the section drops ballots left from the last poll; the
                           // "Votes" entry keeps the section present, so getConfigurationSection
                           // in Peek and Endvote returns a section.
                           getConfig().set("voters", null);
                           getConfig().set("voters.Votes", ":");
                           getConfig().set("active", true);
                           saveConfig();
                           sender.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.GREEN+"You started the poll!");
                           // onEnable registers a listener only when "active" was already true,
                           // and Startvote is refused in that case, so this is where joins start
                           // showing the message.
                           getServer().getPluginManager().registerEvents(new LoginListener(this), this);
                        }
                    }

                    // Peek, Endvote and Togglemsg are only recognised with no extra words; any
                    // further words make the command do nothing.
                    if(args.length==1) 									//If it is a single word type command
                    {
                        if(args[0].equalsIgnoreCase("peek") && sender.hasPermission("lanrotix.peek")) //If it is a peek command
                        {
                            if(getConfig().getBoolean("active")) 
                            {
                                sender.sendMessage(ChatColor.GOLD+"Votes:");
                                // getValues(true) flattens the section into one map, which prints
                                // like "{Votes=:, Steve=red wool }", the trailing space coming
                                // from the Vote command.
                                String votes=getConfig().getConfigurationSection("voters").getValues(true).toString();

                                sender.sendMessage(ChatColor.DARK_GREEN+votes);
                             }
                            else 
                            {
                                sender.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.RED+"There aren't any polls open right now!");
                            }
                        }
                        if(args[0].equalsIgnoreCase("endvote") && sender.hasPermission("lanrotix.endvote"))  //If it is a endvote command
                        {
                            if(getConfig().getBoolean("active")) //If a poll is running
                            {
                                // The false value is not saved here; onDisable's saveConfig during
                                // the setEnabled(false) call below writes it. The voters entries
                                // stay in the config until the next Startvote clears them.
                                getConfig().set("active",false);
                                sender.sendMessage(ChatColor.GOLD+"Votes:");

                                String votes=getConfig().getConfigurationSection("voters").getValues(true).toString();

                                sender.sendMessage(ChatColor.DARK_GREEN+votes);
                                sender.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.GREEN+"All polls were closed");
                                // Disabling unregisters the LoginListener; re-enabling runs
                                // onEnable again, which sees "active" false and registers none.
                                this.setEnabled(false);
                                this.setEnabled(true);
                            }
                        }
                        // The toggle changes the config in memory without saving; LoginListener
                        // reads "msg-status" on each join, so it applies at once, and it reaches
                        // disk on the next save.
                        if(args[0].equalsIgnoreCase("togglemsg") && sender.hasPermission("lanrotix.togglemsg"))
                        {
                            if(getConfig().contains("msg-status"))
                            {
                                if(getConfig().getBoolean("msg-status"))
                                    getConfig().set("msg-status", false);
                                else getConfig().set("msg-status", true);
                            }
                            else getConfig().set("msg-status", false);
                            sender.sendMessage(ChatColor.BLUE+"Login message toggled!");
                        }
                    }
			return true;
		} 
		// Returning false for any other command name lets Bukkit print that command's usage text.
		return false;
	}

}
