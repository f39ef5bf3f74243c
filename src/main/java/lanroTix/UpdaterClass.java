package lanroTix;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Update checker. Reads the plugin's RSS feed and compares the version of its
 * first item with the version in plugin.yml.
 */
public class UpdaterClass {
	lanroTix_2 plugin;
	String feed;
	String link;
	/**
	 * @param plugin lanroTix plugin whose version is checked
	 * @param feed Address of the RSS feed
	 */
	UpdaterClass(lanroTix_2 plugin, String feed)
	{
		this.plugin=plugin;
		this.feed=feed;
	}
	/**
	 * Reads the first item of the feed. Its title ends with the version, e.g. "lanroTix 2.1".
	 * @return true when that version differs from the plugin's own, false when it is the same
	 * or the feed can't be read
	 */
	public boolean updateNeeded()
	{
		try(InputStream in=new URL(feed).openStream())
		{
			Element item=(Element)DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			String title=item.getElementsByTagName("title").item(0).getTextContent().trim();
			link=item.getElementsByTagName("link").item(0).getTextContent().trim();
			return !title.substring(title.lastIndexOf(' ')+1).equals(plugin.getDescription().getVersion());
		}
		catch(Exception e)
		{
			plugin.getLogger().warning("Could not check for updates: "+e);
			return false;
		}
	}
	/**
	 * @return The link of the feed's first item, read by updateNeeded()
	 */
	public String getLink()
	{
		return link;
	}
}
