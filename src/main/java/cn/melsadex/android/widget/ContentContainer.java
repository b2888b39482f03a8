package cn.melsadex.android.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One ListView adapter made of pieces, in the order they are added: single views (headers,
 * panels, grids) and whole adapters, whose rows appear in their place. A change in a piece adapter
 * is passed on to the list.
 */
public class ContentContainer extends BaseAdapter {
    /** Room for the row types of the piece adapters; types past it are not recycled. */
    private static final int TYPE_ROOM = 32;

    private final List<Object> pieces = new ArrayList<Object>();
    private final List<Integer> typeBases = new ArrayList<Integer>();
    private int nextTypeBase;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        pieces.add(view);
        typeBases.add(IGNORE_ITEM_VIEW_TYPE);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        typeBases.add(nextTypeBase);
        nextTypeBase += adapter.getViewTypeCount();
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addHeader(View view) {
        addView(view);
    }

    public void addHeaderView(View view) {
        addView(view);
    }

    public void addContentView(View view) {
        addView(view);
    }

    public void addSection(View view) {
        addView(view);
    }

    public void addContent(View view) {
        addView(view);
    }

    public void setAdapter(ListAdapter adapter) {
        addAdapter(adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
        }
        return count;
    }

    /** The index of the piece that holds position, with position made local to it in local[0]. */
    private int find(int position, int[] local) {
        for (int i = 0; i < pieces.size(); i++) {
            Object piece = pieces.get(i);
            int size = piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
            if (position < size) {
                local[0] = position;
                return i;
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public Object getItem(int position) {
        int[] local = new int[1];
        Object piece = pieces.get(find(position, local));
        return piece instanceof View ? piece : ((ListAdapter) piece).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ROOM;
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = new int[1];
        int index = find(position, local);
        Object piece = pieces.get(index);
        if (piece instanceof View) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = ((ListAdapter) piece).getItemViewType(local[0]);
        int base = typeBases.get(index);
        return type < 0 || base + type >= TYPE_ROOM ? IGNORE_ITEM_VIEW_TYPE : base + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = new int[1];
        Object piece = pieces.get(find(position, local));
        return !(piece instanceof View) && ((ListAdapter) piece).isEnabled(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        Object piece = pieces.get(find(position, local));
        if (piece instanceof View) {
            return (View) piece;
        }
        return ((ListAdapter) piece).getView(local[0], convertView, parent);
    }
}
