/*
 * Shows the children of a UPnP content directory container in a list and lets the user open them.
 * setContent may be called from a worker thread. It stores the device and breadcrumb path at once,
 * but swaps the container in on the UI thread and refreshes the adapter. It returns false until
 * onActivityCreated has built the adapter, so callers that load content right after creating a
 * fragment retry. Tapping a container replaces this fragment with an ImageContentListFragment and
 * loads that container's children off the main thread. Tapping an item hands it, with a playlist
 * built from the current container, to DLNAMainActivity.
 */
package cn.melsadex.dlna_android_phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import cn.melsadex.dlna.util.ImageLoader;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.MediaServer;
import org.cybergarage_ipnael.upnp.std.av.server.b.a.SharedMediaPaths;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage_ipnael.xml.Node;

public class FileListFragment extends ListFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Null until the first setContent runnable reaches the UI thread; while null the loading view
	 * shows and the list has zero rows.
	 */
	private ContentNode currentContainer;
	/**
	 * Breadcrumb of container titles joined with "->", extended each time a child container is
	 * opened.
	 */
	private String currentPath = "";
	private View topLayout;
	private ImageView backImage;
	private TextView backText;
	private FileListAdapter adapter;
	private View loadingView;
	/**
	 * Set by setContent; used for child directory lookups and the URL authority swap in getView.
	 */
	private Device device;

	/**
	 * For message code 288, the root directory of UPnPService.mediaServer is fetched on a new
	 * thread when no container is loaded yet. Otherwise the first entry of the current container
	 * is opened the same way a tapped container is.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// open the first entry automatically
			case 288: {
				AppLog.debug("In FileListFragment,Auto Jump at 0");
				if(currentContainer == null){
					new Thread(new Runnable() {

						@Override
						public void run() {
							AppLog.debug("begin show files");
							MediaServer server = UPnPService.mediaServer;
							// The directory lookup is a network call, so it runs on this worker
							// thread and setContent moves the result onto the UI thread.
							ContentNode container = UPnPService.controller.getContentDirectory(server);
							setContent(server, container, "");
						}
					}).start();
					break;
				}
				// Runs on the main thread and is only reached once a container has been loaded;
				// the lookup above sets currentContainer later, so a first call stops there.
				final Node node = FileListFragment.this.getFirstNode(currentContainer);
				if (node == null) {
					Toast.makeText(getActivity(), "网络好像出问题了...", Toast.LENGTH_SHORT).show();
					return;
				}
				AppLog.debug("Node is " + node + " and node size is " + node.getNNodes());
				if(node instanceof ContainerNode){
					AppLog.debug("you click a containerNode");
					final ImageContentListFragment imageFragment = new ImageContentListFragment();
					// Added to the back stack, so the back buttons return to this list.
					getFragmentManager().beginTransaction().replace(R.id.dlna_fragment_content, imageFragment).addToBackStack(null).commit();
					new Thread(){

						@Override
						public void run() {
							// Uses the device field stored by setContent; the root branch above
							// sets it to the media server.
							final ContainerNode cNode = UPnPService.controller.getContentDirectory(device, ((ContentNode)node).getID());
							imageFragment.setContent(device, cNode, currentPath+"->"+((ContentNode)node).getTitle());
						}
					}.start();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Assumes the container is a ContainerNode and has at least one child at index 0; a null
	 * container or another subtype fails at the cast.
	 */
	public Node getFirstNode(ContentNode container){
		return ((ContainerNode) container).getContentNode(0);
	}
	/**
	 * Returns true when the update was posted to the UI thread and false when the adapter or
	 * activity is missing. Device and path are stored in either case, but the container only on
	 * success.
	 */
	public boolean setContent(final Device device, final ContentNode container, final String path){
		AppLog.debug("FileListFragment:setContent");
		this.device = device;
		currentPath = path;
		if(adapter != null && getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FileListFragment.this.currentContainer = container;
					// Passing a null container shows the loading view again and empties the list.
					loadingView.setVisibility(currentContainer == null ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				}
			});
			return true;
		}
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.debug("FileListFragment:onActivityCreated");
		// The adapter only exists from here on, so setContent calls made earlier return false.
		getListView().setAdapter(adapter = new FileListAdapter());
		getListView().setOnItemClickListener(this);
		backImage.setOnClickListener(this);
		backText.setOnClickListener(this);
		// Same rule as setContent: the loading view is visible exactly while no container is set.
		loadingView.setVisibility(currentContainer == null ? View.VISIBLE : View.GONE);
	}
	@Override
	public void onClick(View view) {
		if(view == backText || view == backImage){
			getActivity().onBackPressed();
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug("FileListFragment:onCreateView");
		// These lookups must run before onActivityCreated, which wires listeners onto the views
		// found here.
		View view = inflater.inflate(R.layout.file_list, null);
		loadingView = view.findViewById(R.id.dlna_loading);
		topLayout = view.findViewById(R.id.file_list_top);
		backImage = (ImageView) topLayout.findViewById(R.id.back_img);
		backText = (TextView) topLayout.findViewById(R.id.back);
		return view;
	}
	/**
	 * Reads the fragment's currentContainer on every call, so a row position is the child index in
	 * that container.
	 */
	class FileListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(currentContainer != null){
				// When isContainerNode() is true the child count comes from getNContentNodes() on the
				// ContainerNode view of the container, otherwise from the raw XML child nodes;
				// getItem uses the same split so positions line up.
				if(currentContainer.isContainerNode()){
					return ((ContainerNode)currentContainer).getNContentNodes();
				}else{
					return currentContainer.getNNodes();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(currentContainer.isContainerNode()){
				return ((ContainerNode)currentContainer).getContentNode(position);
			}else{
				return currentContainer.getNode(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The icon font is applied only when a row is first inflated, because recycled rows
			// keep it.
			if(convertView==null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.file_list_item, parent, false);
				VideoPlayer.applyIconFont((TextView) convertView.findViewById(R.id.node_icon1));
			}
			TextView nodeName = (TextView) convertView.findViewById(R.id.node_name1);
			ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail1);
			Node node = (Node) getItem(position);
			if(node instanceof ContainerNode){
				ContainerNode containerNode = (ContainerNode) node;
				// Shows the title with getChildCount() in brackets, e.g. "Photos(12)".
				nodeName.setText(String.format(Locale.getDefault(), "%s(%d)", containerNode.getTitle(),containerNode.getChildCount()));
				// Cover thumbnails are chosen by row position from SharedMediaPaths.coverPaths.
				// With three covers, rows 0 to 2 get covers and row 3 onward gets the archive
				// icon.
				if (SharedMediaPaths.coverPaths.size() > 0
						&& position < SharedMediaPaths.coverPaths.size()) {
					String imgPath = SharedMediaPaths.coverPaths.get(position);
					ImageLoader.getInstance(getActivity()).displayImage(getActivity(),
							imgPath, thumbnailView);
				} else {
					thumbnailView.setImageResource(R.drawable.ic_menu_archive);
				}
			}else if(node instanceof ItemNode){
				ItemNode itemNode = (ItemNode) node;
				nodeName.setText(String.format("%s", itemNode.getTitle()));
				String url = itemNode.getResource();
				if(!TextUtils.isEmpty(url)){
					try {
						URI uri = new URI(url);
						// Swaps the host:port of the item URL for the device's getLocationAuthority() value; the
						// result is only logged here.
						String newUrl = url.replace(uri.getAuthority(), device.getLocationAuthority());
						AppLog.info(newUrl);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}else{
				// Nodes that are neither containers nor items show their XML element name.
				nodeName.setText(node.getName());
			}

			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppLog.debug("In FileListFragment,You click item position at " + position);
		// Uses the same container-or-XML-child split as getCount, so the node matches the tapped
		// row.
		final Node node = (Node) adapter.getItem(position);
		AppLog.debug("Node is " + node + " and node size is " + node.getNNodes());
		if(node instanceof ContainerNode){
			AppLog.debug("you click a containerNode");
			final ImageContentListFragment imageFragment = new ImageContentListFragment();
			getFragmentManager().beginTransaction().replace(R.id.dlna_fragment_content, imageFragment).addToBackStack(null).commit();
			// The child fragment's adapter only exists after its onActivityCreated runs, some time
			// after the commit above, so its setContent can fail at first.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ContainerNode cNode = UPnPService.controller.getContentDirectory(device, ((ContentNode)node).getID());
					AppLog.debug("cNode is null ?"+ (cNode == null));
					// retry until the fragment is ready to take the content
					while(!imageFragment.setContent(device, cNode, currentPath+"->"+((ContentNode)node).getTitle())){
						try {
							Thread.sleep(500);
							if(imageFragment.setContent(device, cNode, currentPath+"->"+((ContentNode)node).getTitle())){
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}else if(node instanceof ItemNode){
			AppLog.info("you click an ItemNode " + node.toString());
			// The tapped position is passed as the start index into the playlist built from the
			// current container, which is cast to ContainerNode.
			ItemNode item = (ItemNode) node;
				((DLNAMainActivity)getActivity()).playItem(item, PlayEntry.toPlayEntries((ContainerNode)currentContainer), position);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
