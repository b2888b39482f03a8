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
import org.cybergarage_ipnael.upnp.std.av.server.object.a_2;

/**
 * Shows one container's children; each opened sub-container gets a new instance pushed on the back
 * stack.
 */
public class ContentTreeListFragment extends ListFragment implements AdapterView.OnItemClickListener {
    ContentAdapter adapter;

    a_2 node;
    Device device;

    TextView pathView;
    View loadingView;

    String path = "";

    /**
     * May be called from a worker thread before the view exists; if the adapter or activity is not
     * ready yet, the node is dropped and the list keeps showing the loading view.
     */
    public void showNode(Device theDevice, final a_2 n, String path) {
        device = theDevice;
        this.path = path;
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Assigned on the UI thread so the adapter never sees the node change between
                    // getCount and getView.
                    node = n;
                    // A null node means the browse result is still pending, so the spinner stays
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

        // The adapter is created only here, which is why showNode ignores calls made before this
        // point.
        getListView().setAdapter(adapter = new ContentAdapter());
        getListView().setOnItemClickListener(this);
        
        if (pathView != null)
            pathView.setText(path);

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
            // A node whose f() is true is read as a container and counted through l(); otherwise
            // its plain child nodes are counted.
            if (node != null) {
                if (node.f())
                    return ((org.cybergarage_ipnael.upnp.std.av.server.object.a.a) node).l();
                else return node.getNNodes();
            } else return 0;
        }

        @Override
        public Object getItem(int index) {
            // Must use the same branch as getCount so indices match; only called when node is
            // non-null, since getCount returns 0 otherwise.
            if (node.f()) return ((org.cybergarage_ipnael.upnp.std.av.server.object.a.a) node).e(index);
            else return node.getNode(index);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_node, null);
                
                VideoPlayer.applyIconFont(((TextView) view.findViewById(R.id.node_info)));
                VideoPlayer.applyIconFont(((TextView) view.findViewById(R.id.node_icon)));
            }

            TextView nodeNameView = (TextView) view.findViewById(R.id.node_name);
            ImageView thumb = (ImageView) view.findViewById(R.id.thumbnail);
            // Rows are recycled, so the thumbnail is hidden first and shown again only for items
            // with an image URI.
            thumb.setVisibility(View.GONE);
            
            org.cybergarage_ipnael.xml.Node n = (org.cybergarage_ipnael.xml.Node) getItem(index);
            View fileInfo = view.findViewById(R.id.node_info);
            fileInfo.setTag(n);
            String name;
            if (n instanceof org.cybergarage_ipnael.upnp.std.av.server.object.a.a) {
                org.cybergarage_ipnael.upnp.std.av.server.object.a.a c = (org.cybergarage_ipnael.upnp.std.av.server.object.a.a) n;
                // Containers show their child count, e.g. "Music(12)".
                name = String.format("%s(%d)", c.j(), c.m());
            } else if (n instanceof org.cybergarage_ipnael.upnp.std.av.server.object.item.a) {
                org.cybergarage_ipnael.upnp.std.av.server.object.item.a i = (org.cybergarage_ipnael.upnp.std.av.server.object.item.a) n;
                nodeNameView.setText(String.format("%s", i.j()));
                
                // load image 
                String uri = i.c();
                // When n() holds and q() is present, its URI replaces the item's own URI for the
                // thumbnail.
                if (i.n() && i.q() != null)
                    uri = i.q().a();
                
                if (!TextUtils.isEmpty(uri)) {
                    String nu;
                    try {
                        URI url = new URI(uri);
                        nu = uri.replace(url.getAuthority(), device.getLocationAuthority());
                        AppLog.info(nu);
                    } catch (URISyntaxException e) {
                        nu = uri;
                        e.printStackTrace();
                    }
                    thumb.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance(getActivity()).loadImage(uri, nu, thumb);
                }
                
                // Items set their own name above and return early, skipping the shared setText
                // below.
                return view;
            } else {
                name = n.getName();
            }
            nodeNameView.setText(name);
            return view;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final org.cybergarage_ipnael.xml.Node child = (org.cybergarage_ipnael.xml.Node) adapter.getItem(position);

        if (child instanceof org.cybergarage_ipnael.upnp.std.av.server.object.a.a) {
            AppLog.debug("you click a containerNode");

            // The child fragment is shown at once with its loading view; the browse runs off the
            // UI thread and fills it in through showNode.
            final ContentTreeListFragment tree = new ContentTreeListFragment();
            getFragmentManager().beginTransaction().replace(R.id.dlna_fragment_content, tree).addToBackStack(null)
                    .commit();
            
            new Thread() {
                @Override
                public void run() {
                    org.cybergarage_ipnael.upnp.std.av.server.object.a.a n = UPnPService.controller.a(device, ((a_2) child).i());
                    // The breadcrumb grows per level, e.g. "Root->Music->Albums".
                    tree.showNode(device, n, path + "->" + ((a_2) child).j());
                }
            }.start();

        } else if (child instanceof org.cybergarage_ipnael.upnp.std.av.server.object.item.a) {
            AppLog.info("you click an ItemNode " + child.toString());

            final org.cybergarage_ipnael.upnp.std.av.server.object.item.a i = (org.cybergarage_ipnael.upnp.std.av.server.object.item.a) child;

            DLNAMainActivity activity = ((DLNAMainActivity) getActivity());
            // The whole current container becomes the play list, with the clicked position as the
            // start index.
            activity.playItem(i, PlayEntry.toPlayEntries((org.cybergarage_ipnael.upnp.std.av.server.object.a.a) node), position);
        }
    } 
}
