package lanroTix;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listener for players actions. In this case only JOIN.
 * 
 */
public class LoginListener implements Listener{
	lanroTix_2 plugin;
	LoginListener(lanroTix_2 plugin)
	{
		this.plugin=plugin;
	}
	/**
	 * When a user connects, the message is prepared on adecuate
	 * scheduled time, and toggle if set. 
	 * 
	 * 
	 * @param event A PlayerJoinEvent
	 */
	@EventHandler
	public void onLogin(PlayerJoinEvent event)
	{
		// Both flags are read on every join, so ending a poll or toggling the message takes effect
		// without registering the listener again.
		if(plugin.getConfig().getBoolean("active")&&plugin.getConfig().getBoolean("msg-status"))
		{
			(new VoteTask(plugin, event.getPlayer().getName())).runTaskLater(plugin, 60L);
			plugin.getConfig().set("latest-player",event.getPlayer().getName());
			plugin.saveConfig();
		}
	}
}
