/*
 * Shows the children of one UPnP content node in a grid and lets the user pick image items for
 * full-screen viewing. onCreateView builds the views, then onActivityCreated wires the adapter and
 * listeners. setContent may be called before or after that; it swaps in the node on the UI thread,
 * after which ContentAdapter re-reads it. Taps on item cells add or remove the item in
 * selectedItems, which getView also reads to draw the selection mark. The cancel control passes
 * that list to the activity and to a FullScreenFragment, while folder taps replace this fragment
 * and fetch the folder on a new thread.
 */
package cn.melsadex.dlna_android_phone;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import cn.melsadex.dlna.util.ImageLoader;
import cn.melsadex.dlna.util.PhotoAlbumHelper;
import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.b.a.SharedMediaPaths;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage_ipnael.xml.Node;

public class ImageContentListFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created in onCreateView; while it is still null, setContent treats the view as not ready and
	 * returns false.
	 */
	ContentAdapter adapter;

	/**
	 * Node whose children fill the grid; null means content is still loading, so loadingView is
	 * shown.
	 */
	ContentNode node;
	Device device;
	View loadingView;
	GridView gridView;
	View topView;
	/**
	 * Breadcrumb text handed to the next fragment when a folder is opened, extended as path + "->"
	 * + title, e.g. "Music" becomes "Music->Live".
	 */
	String path = "";
	ImageView backImage;
	TextView backView;
	TextView cancelView;
	SharedPreferences preferences;
	/**
	 * Static, so other code reaching it gets the editor from whichever instance's view was created
	 * last.
	 */
	public static SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.info("ImageContentListFragment onCreateView:"
				+ "info");
		View v = inflater.inflate(R.layout.content_list, null);
		loadingView = v.findViewById(R.id.dlna_loading);
		gridView = (GridView) v.findViewById(R.id.gridview);
		topView = v.findViewById(R.id.content_list_top);
		backImage = (ImageView) topView.findViewById(R.id.back_img);
		backView = (TextView) topView.findViewById(R.id.back);
		cancelView = (TextView) topView.findViewById(R.id.cancel);
		preferences = getActivity().getSharedPreferences("dlna",
				getActivity().MODE_PRIVATE);
		adapter = new ContentAdapter();
		editor = preferences.edit();
		return v;
	}

	/**
	 * The device and path are stored at once, but the node is applied on the UI thread so the
	 * adapter never sees it change during layout. Returns false and drops the node when the view
	 * is not created yet or the fragment is detached.
	 */
	public boolean setContent(Device theDevice, final ContentNode theNode, String thePath) {
		AppLog.info(
				"ImageContentListFragment setContent:"
						+ "info " + "adapter = null?"
						+ (adapter == null));
		device = theDevice;
		path = thePath;
		if (adapter == null || getActivity() == null)
			return false;

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				node = theNode;
				loadingView.setVisibility(node == null ? View.VISIBLE
						: View.GONE);
				adapter.notifyDataSetChanged();

			}
		});

		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.info("ImageContentListFragment onActivityCreated:"
				+ "info");
		// Clears picks left over from an earlier view so the marks drawn by getView match the
		// list.
		selectedItems.clear();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		backView.setOnClickListener(this);
		backImage.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Shows the spinner until setContent supplies a node.
		loadingView.setVisibility(node == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == backView||v==backImage) {
			getActivity().onBackPressed();
		}
		if (v == cancelView) {
			// At least one image must be picked; otherwise only a toast is shown and nothing
			// opens.
			if (selectedItems.size() < 1) {
				Toast.makeText(getActivity(), "请至少选择一张图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			DLNAMainActivity activity = (DLNAMainActivity) getActivity();
			// The playlist covers every item in the current folder, and playback starts with the
			// first picked item at index 0; node must be a ContainerNode here or the cast throws.
			ArrayList<PlayEntry> playlist = PlayEntry
					.toPlayEntries((ContainerNode) node);
			activity.playItem(selectedItems.get(0), playlist, 0);
			FullScreenFragment fragment = new FullScreenFragment();
			// The full-screen view receives only the picked items, starting at the first, with its
			// image flag taken from that first item.
			fragment.setPlaylist(selectedItems, 0,
					selectedItems.get(0).isImageClass(), node);
			getFragmentManager().beginTransaction()
					.replace(R.id.dlna_fragment_content, fragment)
					.addToBackStack(null).commit();
		}
	}

	private List<ItemNode> selectedItems = new ArrayList<ItemNode>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter and this handler share positions, so getItem returns the same node the
		// tapped cell shows.
		final Node theNode = (Node) adapter.getItem(position);

		if (theNode instanceof ContainerNode) {
			AppLog.info("you click a containerNode and position is "
					+ position);
			final FileListFragment fileFragment = new FileListFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.dlna_fragment_content, fileFragment)
					.addToBackStack(null).commit();
			// The directory fetch runs on its own thread, and its result reaches the new fragment
			// through that fragment's setContent.
			new Thread() {
				public void run() {
					final ContainerNode containerNode = UPnPService.controller
							.getContentDirectory(device, ((ContentNode) theNode).getID());
					fileFragment.setContent(device, containerNode, path + "->"
							+ ((ContentNode) theNode).getTitle());
				};
			}.start();
		} else if (theNode instanceof ItemNode) {
			// Toggle the selection mark and keep the selected list in step with it
			ViewHolder holder = (ViewHolder) view.getTag();
			TextView selectedText = holder.selected;
			// selectedItems holds the selection state and the mark follows it.
			selectedText.setVisibility(selectedItems.contains(theNode)?View.INVISIBLE:View.VISIBLE);
			VideoPlayer.applyIconFont(selectedText);
			selectedText.setText("\u4e81");

			// E.g. first tap: not yet contained, so the mark becomes visible and the item is
			// added; second tap: contained, so the mark is hidden and the item is removed.
			ItemNode selectedNode = (ItemNode) theNode;
			if(selectedText.getVisibility()==View.VISIBLE){
				selectedItems.add(selectedNode);
			}else{
				selectedItems.remove(selectedNode);
			}

		}
	}

	/**
	 * Holds the cell's subviews in the view tag so recycled cells skip the findViewById lookups.
	 */
	public class ViewHolder {
		ImageView thumbnail;
		TextView desc;
		TextView selected;
		TextView videoText;

	}

	/**
	 * Lists the node's children. A container node (isContainerNode() true) is read through getNContentNodes() and
	 * getContentNode(), any
	 * other node through the XML child list.
	 */
	class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (node != null)
				return node.isContainerNode() ? ((ContainerNode) node)
						.getNContentNodes() : node.getNNodes();

			// No node yet gives an empty grid, which also keeps getItem from being called on null.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return node.isContainerNode() ? ((ContainerNode) node)
					.getContentNode(position) : node.getNode(position);

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View thumbnailView = null;
			if (convertView == null) {
				holder = new ViewHolder();
				thumbnailView = getActivity().getLayoutInflater().inflate(
						R.layout.gridview_item, null);
				holder.thumbnail = (ImageView) thumbnailView
						.findViewById(R.id.thumbnail_item);
				holder.videoText = (TextView) thumbnailView
						.findViewById(R.id.is_video_text);
				holder.desc = (TextView) thumbnailView
						.findViewById(R.id.thumbnail_desc);
				holder.selected = (TextView) thumbnailView
						.findViewById(R.id.selected);
				thumbnailView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				thumbnailView = convertView;
			}
			// A recycled cell may still carry a previous item's labels or a folder click listener,
			// so these are reset before binding.
			holder.desc.setVisibility(View.GONE);
			holder.videoText.setVisibility(View.GONE);
			thumbnailView.setOnClickListener(null);
			thumbnailView.setClickable(false);

			Node theNode = (Node) getItem(position);
			boolean isSelected = selectedItems.contains(theNode);
			// The mark is redrawn from selectedItems on every bind, so a recycled cell shows it
			// only for items that are picked.
			holder.selected.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
			if (isSelected) {
				VideoPlayer.applyIconFont(holder.selected);
				holder.selected.setText("\u4e81");
			}
			if (theNode instanceof ContainerNode) {
				// A folder entry opens its own list in place of this grid
				final ContainerNode containerNode = (ContainerNode) theNode;
				// A clickable cell takes the tap itself, so folders in the grid open
				// ContentTreeListFragment instead of going through onItemClick.
				thumbnailView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ContentTreeListFragment treeFragment = new ContentTreeListFragment();
						// Tapping a folder cell replaces this whole fragment.
						getFragmentManager().beginTransaction()
								.replace(R.id.dlna_fragment_content, treeFragment)
								.addToBackStack(null).commit();

						new Thread() {
							public void run() {
								final ContainerNode node = UPnPService.controller.getContentDirectory(device,
										containerNode.getID());
								treeFragment.showNode(device, node, path + "->"
										+ containerNode.getTitle());
							};
						}.start();
					}
				});

				return thumbnailView;
			}
			if (theNode instanceof ItemNode) {
				ItemNode itemNode = (ItemNode) theNode;
				String url = itemNode.getResource();
				holder.thumbnail.setVisibility(View.VISIBLE);
				if (itemNode.isAudioClass() && itemNode.getFirstResource() != null) {
					// 音乐类 只显示简介
					holder.thumbnail
							.setImageResource(R.drawable.tab_icon_music);
					// displayState is static, so after binding it holds the media class of the
					// item drawn most recently.
					FullScreenFragment.displayState= FullScreenFragment.State.AUDIO;
					holder.desc.setVisibility(View.VISIBLE);
					url = itemNode.getTitle();
					holder.desc.setText(url);
				}
				if (itemNode.isImageClass() && itemNode.getFirstResource() != null) {
					// 图片类
					gridView.setNumColumns(4);
					url = itemNode.getFirstResource().getURL();
					FullScreenFragment.displayState= FullScreenFragment.State.IMAGE;
				}
				if (itemNode.isMovieClass() && itemNode.getFirstResource() != null) {
					// 视频类
					FullScreenFragment.displayState= FullScreenFragment.State.VIDEO;
					gridView.setNumColumns(1);
					url = itemNode.getTitle();
					AppLog.info("ImageContentListFragment " + "-----VideoClass--> url : "
							+ url);
					holder.desc.setVisibility(View.VISIBLE);
					holder.videoText.setVisibility(View.VISIBLE);
					VideoPlayer.applyIconFont(holder.videoText);
					holder.videoText.setText("\u4eb5");

					// The video path is looked up in the shared list by grid position, and its
					// frame comes from frameCache or is extracted when missing.
					String videoUrl = SharedMediaPaths.videoPaths.get(position);
					Bitmap bitmap = PhotoAlbumHelper.frameCache.get(videoUrl);
					if (bitmap == null) {
						bitmap = PhotoAlbumHelper.extractVideoFrame(videoUrl);
						holder.thumbnail.setImageBitmap(bitmap);
					} else {
						holder.thumbnail.setImageBitmap(bitmap);
					}
					holder.desc.setVisibility(View.VISIBLE);
					holder.desc.setText(url);

				}

				// Only image items load a thumbnail from url; the URL with its authority replaced
				// is only logged, and the loader receives the original.
				if (!TextUtils.isEmpty(url)&&itemNode.isImageClass()) {
					try {
						AppLog.debug(url.replace(new URI(url)
								.getAuthority(), device.getLocationAuthority()));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

					ImageLoader.getInstance(getActivity()).displayImage(
							getActivity(), url , holder.thumbnail);

				}

			}

			return thumbnailView;
		}

	}

}
