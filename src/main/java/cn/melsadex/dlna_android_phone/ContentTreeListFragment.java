/*
 * Lists the children of one content-directory node from a media server and lets the user drill
 * down or start playback. showNode can be called from a worker thread: it stores the device and
 * path at once, then swaps the node and refreshes the adapter on the UI thread. The adapter reads
 * the shared node field on every call, so notifyDataSetChanged is enough after a swap. A container
 * click pushes a fresh fragment onto the back stack and fills it from a background browse. An item
 * click hands it, with entries built from the current node, to DLNAMainActivity.playItem.
 */
package cn.melsadex.dlna_android_phone;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageFetcher;

import java.net.URI;
import java.net.URISyntaxException;

import org.cybergarage_ipnael.upnp.Device;
import org.cybergarage_ipnael.upnp.std.av.server.object.ContentNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage_ipnael.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage_ipnael.xml.Node;

public class ContentTreeListFragment extends ListFragment implements AdapterView.OnItemClickListener {
    ContentAdapter adapter;

    ContentNode node;
    Device device;

    TextView pathView;
    View loadingView;

    String path = "";

    /**
     * When the adapter is not yet created or the fragment is detached, only device and path are
     * kept; the node is not stored and the list is not refreshed.
     */
    public void showNode(Device theDevice, final ContentNode theNode, String path) {
        device = theDevice;
        this.path = path;
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    node = theNode;
                    // A null node means the browse has not returned yet, so the loading view stays
                    // visible.
                    loadingView.setVisibility(node == null ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();

                    if (pathView != null)
                        pathView.setText(ContentTreeListFragment.this.path);
                }
            });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigning the adapter here is what lets later showNode calls post their update.
        getListView().setAdapter(adapter = new ContentAdapter());
        getListView().setOnItemClickListener(this);
        
        if (pathView != null)
            pathView.setText(path);

        // loadingView was found in onCreateView, which runs before this method.
        loadingView.setVisibility(node == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_list, null);

        loadingView = v.findViewById(R.id.loading);
        
        return v;
    }

    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A node whose isContainerNode() is true is read as a container and counted through
            // getNContentNodes(); otherwise its plain child nodes are counted.
            if (node != null) {
                if (node.isContainerNode())
                    return ((ContainerNode) node).getNContentNodes();
                else return node.getNNodes();
            } else return 0;
        }

        /**
         * getItem is only reached for positions below getCount, which is 0 while node is null.
         */
        @Override
        public Object getItem(int index) {
            if (node.isContainerNode()) return ((ContainerNode) node).getContentNode(index);
            else return node.getNode(index);
        }

        /**
         * Row ids are not used, so each row reports 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            // Inflation and the icon font are only applied to new rows; recycled rows keep the
            // font they were given.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_node, null);
                
                VideoPlayer.applyIconFont(((TextView) view.findViewById(R.id.node_info)));
                VideoPlayer.applyIconFont(((TextView) view.findViewById(R.id.node_icon)));
            }

            TextView nodeNameView = (TextView) view.findViewById(R.id.node_name);
            ImageView thumb = (ImageView) view.findViewById(R.id.thumbnail);
            // Thumbnails start hidden on every bind, so a recycled row does not keep a previous
            // item's image.
            thumb.setVisibility(View.GONE);
            
            Node child = (Node) getItem(index);
            View fileInfo = view.findViewById(R.id.node_info);
            fileInfo.setTag(child);
            String name;
            if (child instanceof ContainerNode) {
                ContainerNode container = (ContainerNode) child;
                // A container shows its title with its child count, for example "Movies(12)".
                name = String.format("%s(%d)", container.getTitle(), container.getChildCount());
            } else if (child instanceof ItemNode) {
                ItemNode item = (ItemNode) child;
                // Item rows set their own text and return early, so the shared setText below is
                // skipped.
                nodeNameView.setText(String.format("%s", item.getTitle()));
                
                // load image 
                String uri = item.getResource();
                // When isImageClass() holds and getFirstResource() is present, its URI replaces the
                // item's own URI for the thumbnail.
                if (item.isImageClass() && item.getFirstResource() != null)
                    uri = item.getFirstResource().getURL();
                
                if (!TextUtils.isEmpty(uri)) {
                    String nu;
                    try {
                        URI url = new URI(uri);
                        nu = uri.replace(url.getAuthority(), device.getLocationAuthority());
                        AppLog.info(nu);
                    } catch (URISyntaxException e) {
                        // An unparsable URI is used unchanged.
                        nu = uri;
                        e.printStackTrace();
                    }
                    thumb.setVisibility(View.VISIBLE);
                    // The image fetcher receives both the original URI and the rewritten one.
                    ImageFetcher.getInstance(getActivity()).loadImage(uri, nu, thumb);
                }
                
                return view;
            } else {
                // Nodes that are neither containers nor items show their raw XML name.
                name = child.getName();
            }
            nodeNameView.setText(name);
            return view;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final Node child = (Node) adapter.getItem(position);

        if (child instanceof ContainerNode) {
            AppLog.debug("you click a containerNode");

            // The new fragment is shown before its data arrives, so it shows its loading view
            // until showNode fills it.
            final ContentTreeListFragment tree = new ContentTreeListFragment();
            getFragmentManager().beginTransaction().replace(R.id.dlna_fragment_content, tree).addToBackStack(null)
                    .commit();
            
            // The content-directory browse is a network call, so it runs off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    ContainerNode container = UPnPService.controller.getContentDirectory(device, ((ContentNode) child).getID());
                    // The path grows by "->" plus the title on each level, for example
                    // "->Video->Clips".
                    tree.showNode(device, container, path + "->" + ((ContentNode) child).getTitle());
                }
            }.start();

        } else if (child instanceof ItemNode) {
            AppLog.info("you click an ItemNode " + child.toString());

            final ItemNode item = (ItemNode) child;

            DLNAMainActivity activity = ((DLNAMainActivity) getActivity());
            // The clicked position is passed as the start index into the entries built from the
            // current node.
            activity.playItem(item, PlayEntry.toPlayEntries((ContainerNode) node), position);
        }
    } 
}
