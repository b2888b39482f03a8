package cn.melsadex.dlna_android_phone;

import java.io.Serializable;
import java.util.ArrayList;

import org.cybergarage_ipnael.upnp.std.av.server.object.a_2;

public class PlayEntry implements Serializable {
public String title;
public String url;
public String format;

/**
 * An item without resources leaves title, url and format null.
 */
public PlayEntry (org.cybergarage_ipnael.upnp.std.av.server.object.item.a theNode) {
	if (theNode.o().size() > 0) {
		// Only the first resource is used; any others on the item are ignored.
		String	thisURL	= theNode.e(0).a();
		String	thisFormat	= theNode.e(0).c();
		
		this.title	= theNode.j();
		this.url	= thisURL;
		this.format	= thisFormat;
	}
}

private	static final	long	serialVersionUID	= 3779391722969828064L;

/**
 * Containers inside the folder are skipped, so indexes in the result can differ from the folder's
 * child indexes.
 */
public static ArrayList<PlayEntry>	toPlayEntries (org.cybergarage_ipnael.upnp.std.av.server.object.a.a folder) {
	ArrayList<PlayEntry>	list	= new ArrayList<PlayEntry>();
	for (int i = 0; i < folder.l(); i++) {
		a_2	iter	= folder.e(i);
		if (iter instanceof org.cybergarage_ipnael.upnp.std.av.server.object.item.a) {
			list.add(new PlayEntry((org.cybergarage_ipnael.upnp.std.av.server.object.item.a) iter));
		}
	}
	
	return	list;
}

public static String ENTRY_KEY	= "entry";
public static String ENTRY_LIST_KEY	= "entryList";
public static String POSITION_KEY	= "position";
}
