/*
 * Turns UPnP item nodes into serializable records of title, URL and format, either one at a time
 * or for every item in a folder.
 */
package cn.melsadex.dlna_android_phone;

import java.io.Serializable;
import java.util.ArrayList;

import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;

public class PlayEntry implements Serializable {
public String title;
public String url;
public String format;

/**
 * Uses only the first resource; an item with no resources leaves all three fields null.
 */
public PlayEntry (ItemNode theNode) {
	if (theNode.getResourceNodeList().size() > 0) {
		String	thisURL	= theNode.getResourceNode(0).getURL();
		String	thisFormat	= theNode.getResourceNode(0).getProtocolInfo();
		
		this.title	= theNode.getTitle();
		this.url	= thisURL;
		this.format	= thisFormat;
	}
}

private	static final	long	serialVersionUID	= 3779391722969828064L;

public static ArrayList<PlayEntry>	toPlayEntries (ContainerNode folder) {
	ArrayList<PlayEntry>	list	= new ArrayList<PlayEntry>();
	// Child containers are skipped, so list indices can differ from the folder's child positions,
	// e.g. a folder holding a subfolder and then a photo puts the photo at index 0.
	for (int i = 0; i < folder.getNContentNodes(); i++) {
		ContentNode	iter	= folder.getContentNode(i);
		if (iter instanceof ItemNode) {
			list.add(new PlayEntry((ItemNode) iter));
		}
	}
	
	return	list;
}

public static String ENTRY_KEY	= "entry";
public static String ENTRY_LIST_KEY	= "entryList";
public static String POSITION_KEY	= "position";
}
