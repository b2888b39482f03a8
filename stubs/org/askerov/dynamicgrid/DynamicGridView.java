/* Stand-in for DynamicGrid's DynamicGridView: a grid laid out in its adapter's column count. */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {
    private boolean wobbleInEditMode = true;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether tiles shake while they are being rearranged. */
    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.wobbleInEditMode = wobbleInEditMode;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof BaseDynamicGridAdapter) setNumColumns(((BaseDynamicGridAdapter<?>) adapter).getColumnCount());
        super.setAdapter(adapter);
    }
}
