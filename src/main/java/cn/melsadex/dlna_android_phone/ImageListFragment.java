/*
 * Shows the children of a content node as a grid of thumbnails loaded through ImageFetcher. The
 * node is assigned from outside through the public field. onActivityCreated creates the adapter
 * and shows the loading view while node is null. Each cell hides its thumbnail first and shows it
 * again only for an item with a non-empty URL, so a recycled cell does not keep an old picture.
 */
package cn.melsadex.dlna_android_phone;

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

import cn.melsadex.android.net.imgcache.ImageFetcher;

import java.net.URI;
import java.net.URISyntaxException;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.controller.MediaController;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage_ipnael.xml.Node;

public class ImageListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ImageAdapter adapter;
	private View topView;
	/**
	 * Read by the adapter on every call; while it is null getCount returns 0, so getItem is never
	 * reached with a null node.
	 */
	public ContentNode node;
	private MediaController service = UPnPService.controller;
	private View loadingView;
	private GridView gridView;
	private Device device;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_list, null);
		loadingView = v.findViewById(R.id.loading);
		topView = v.findViewById(R.id.top);
		gridView = (GridView) v.findViewById(R.id.gridview);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadingView.setVisibility(node == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (node != null)
				return node.isContainerNode() ? ((ContainerNode) node)
						.getNContentNodes() : node.getNNodes();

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
			Node theNode = (Node) getItem(position);
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.gridview_item, null);
			}
			ImageView thumbnailImage = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			thumbnailImage.setVisibility(View.GONE);

			if (theNode instanceof ContainerNode) {
				ContainerNode containerNode = (ContainerNode) theNode;
				// Only logged; e.g. a folder titled Camera with 12 children gives "Camera(12)".
				String str = String.format("%s(%d)", containerNode.getTitle(),
						containerNode.getChildCount());
				AppLog.info("str is " + str);
			}
			if (theNode instanceof ItemNode) {
				AppLog.info( "ImageListFragment node is itemnode" );
				ItemNode itemNode = (ItemNode) theNode;
				// Non-image items keep the item's own resource URL.
				String url = itemNode.getResource();
				// For images the url from getFirstResource() is used in place of the item's own url.
				if (itemNode.isImageClass() && itemNode.getFirstResource() != null) {
					url = itemNode.getFirstResource().getURL();
				}

				if (!TextUtils.isEmpty(url)) {
					// The cache key is the URL with its authority replaced by the device address,
					// when a device is known
					String key = url;
					try {
						// Replacing the authority keys the cache by the device's reported address;
						// with no device, or on a parse failure, the key stays the full URL.
						if (device != null)
							key = url.replace(new URI(url)
									.getAuthority(), device.getLocationAuthority());
						AppLog.debug(key);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					AppLog.info("key is " + key);
					thumbnailImage.setVisibility(View.VISIBLE);
					// The image is fetched from url but cached under key, so two URLs differing
					// only in authority share one entry when a device is set.
					ImageFetcher.getInstance(getActivity()).loadImage(url, key,
							thumbnailImage);
				}
			} 
			return convertView;
		}

	}
}
