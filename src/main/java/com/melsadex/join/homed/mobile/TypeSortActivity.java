/*
 * Shows the children of the application's current category in a four-column grid, leaving out
 * those whose label position equals AppConfig.typeLive, codeNetworkError or codeCustomMsg, and
 * adds a ranking entry with id -1 at the end. initData finds the views, then builds the filtered
 * list and its adapter. Each cell carries its item id as its tag, and the click listener reads
 * that tag to tell the ranking entry from real categories. Real categories open either a dispatch
 * screen or a program list, chosen by label position.
 */
package com.melsadex.join.homed.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.util.TypeRegistry;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class TypeSortActivity extends BaseToolBarActivity
{
    /**
     * Drag grid; its wobble in edit mode is turned off in initData.
     */
    DynamicGridView gridView;
    /**
     * Filtered children plus the trailing ranking entry; the click listener looks items up here by
     * grid position.
     */
    List<TypeListObject.TypeChildren> childTypes;

    private TextView iconView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.frag_type_sort;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {

        super.initData(savedInstanceState);
        gridView = (DynamicGridView) findViewById(R.id.drag_grid_view);
        iconView = (TextView) findViewById(R.id.icon);
        IconFont.applyToView(iconView);

        setTitleText("全部分类");

        // A transparent selector means tapping a cell draws no highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setWobbleInEditMode(false);
        loadTypeGrid();
    }

    @Override
    protected void initListener()
    {

        super.initListener();
        gridView.setOnItemClickListener(onItemClickListener);

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            // The tag is the item id set in getView, so -1 marks the added ranking entry wherever
            // it sits in the grid.
            if((Integer) view.getTag() == -1)
            {//排行榜
                Intent intent = new Intent(TypeSortActivity.this,
                        RankListActivity.class);
                startActivity(intent);
            } else
            {
                // Every other cell is looked up by its position in childTypes rather than by its
                // tag.
                final TypeListObject.TypeChildren child = childTypes.get(position);
                if(child.getLabelPosition() == AppConfig.typeLive)
                {
                    return;
                }
                // Label position pageLimit goes to a dedicated dispatch screen; every other
                // category opens its program list by category id.
                if(child.getLabelPosition() == AppConfig.pageLimit)
                {
                    ActivityNavigator.openBoDispatchType4(TypeSortActivity.this);

                } else
                {
                    PageRouter.openProgramList(TypeSortActivity.this, child.getId(), 0);
                }

            }


        }
    };

    private void loadTypeGrid()
    {
        // Without a current category or its children, the grid gets no adapter and stays empty.
        if(MobileApplication.instance.currentType == null)
        {
            return;
        }

        if(MobileApplication.instance.currentType.getChildren() == null)
        {
            return;
        }

        childTypes = new ArrayList<TypeListObject.TypeChildren>();
        for(TypeListObject.TypeChildren child : MobileApplication.instance.currentType.getChildren())
        {//遍历去除不需要显示的分类
            // Example: children with label positions typeLive, 5 and 7 leave two entries, and the
            // ranking entry then makes three.
            if( child.getLabelPosition() != AppConfig.typeLive &&
                    child.getLabelPosition() != AppConfig.codeNetworkError &&
                    child.getLabelPosition() != AppConfig.codeCustomMsg
                    )
                childTypes.add(child);
        }
        if(childTypes == null)
        {
            return;
        }
        // When every child is filtered out, no ranking entry is added and no adapter is set, so
        // the grid shows nothing.
        if(childTypes.size() <= 0)
        {
            return;
        }
        // The ranking entry has only a name and an id; its id of -1 drives both its icon and its
        // click handling.
        TypeListObject.TypeChildren paih = new TypeListObject.TypeChildren();
        paih.setName("排行榜");
        paih.setId(-1);




        childTypes.add(paih);

        // The last argument is the column count.
        gridView.setAdapter(new TypeGridAdapter(TypeSortActivity.this, childTypes, 4));
    }

    public class TypeGridAdapter extends BaseDynamicGridAdapter<TypeListObject.TypeChildren>
    {

        public TypeGridAdapter(Context context, List<TypeListObject.TypeChildren> items, int columnCount)
        {
            super(context, items, columnCount);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {

            final Context context = parent.getContext();

            // A recycled cell is reused when one is given; only new cells are inflated.
            if(convertView == null)
            {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.grid_item_type_icon_order, parent, false);
            }
            final TypeListObject.TypeChildren item = getItem(position);

            final TextView textView = (TextView) convertView.findViewById(R.id.text);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
            textView.setText(item.getName());
            // Icon lookup key: "0" for id 0, "-1" for the ranking entry, otherwise the label
            // position as text, so label position 12 gives "12".
            String key = null;
            if(item.getId() == 0)
            {
                key = "0";
            } else if(item.getId() == -1)
            {
                key = "-1";
            } else
            {
                key = "" + item.getLabelPosition();
            }
            imageView.setImageResource(TypeRegistry.getInstance().getTypeInfo(key).getIconRes());

            // Read back as the cell's id by the click listener.
            convertView.setTag(item.getId());
            return convertView;
        }
    }
}
