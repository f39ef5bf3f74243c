package lanroTix;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/** 
 *Runnable for displaying vote message to a newly joined user.
 */
public class VoteTask extends BukkitRunnable{
/**
 * Generic constructor for the Bukkit Scheduler
 * @param plugin lanroTix plugin from where it was called
 * @param player Name of the player whose join scheduled the message
 */
	VoteTask(lanroTix_2 plugin, String player)
	{
		this.plugin=plugin;
		this.player=player;
	}
	lanroTix_2 plugin;
	String player;
/**
 * Self-scheduled action where the message is displayed
 */
	public void run()
	{
		Player playa = plugin.getServer().getPlayer(player);
		if(playa == null) //Player left before the message was shown
			return;
		 playa.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.YELLOW+"==========[ lanroTix ]==========");
         playa.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.RED+"Theres a vote going on, and we need you!");
         // If no poll was ever started these keys are absent, and the concatenation shows "null".
         playa.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.RED+"Vote Name: "+ChatColor.GREEN+plugin.getConfig().get("vote.name"));
         playa.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.RED+"Vote Description: "+ChatColor.GREEN+plugin.getConfig().get("vote.desc"));
         playa.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.RED+"Use command "+ChatColor.GOLD+"/lanroTix Vote <vote>");
         playa.sendMessage(ChatColor.BLUE+"[lanroTix] "+ChatColor.YELLOW+"==========[ lanroTix ]==========");
	}
}
