/*
 * Shows a draggable grid of the category labels from the application's typeList, leaving out three
 * configured label positions and adding a ranking entry with id -1 at the end. The adapter tags
 * each cell with its category id. The click handler reads that tag to choose among the ranking
 * screen, the activity behind the "ipanel.bo.BoProgramListActivity" action, and ProgramActivity
 * for the label.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.util.LabelIconProvider;
import com.melsadex.join.homed.shuliyun.media.ProgramActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

/**
 * 分类排序
 */
public class TypeSortActivity extends BaseActivity {

    DynamicGridView gridView;
    /**
     * Filtered categories plus the ranking entry. Its positions match the grid positions that
     * onItemClick receives.
     */
    List<TypeListObject.TypeChildren> typeChildren;
    private TextView titleText;
    private TextView iconView;
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_type_sort);
        gridView = (DynamicGridView) findViewById(R.id.drag_grid_view);
        backButton = (TextView) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);

        IconFontHelper.setIconFont(backButton);

        iconView = (TextView) findViewById(R.id.icon);
        IconFontHelper.setIconFont(iconView);
        titleText.setText("全部分类");

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Turns off the shaking animation the grid library plays in edit mode.
        gridView.setWobbleInEditMode(false);

        loadTypes();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tag comes from TypeItemAdapter.getView; -1 marks the ranking entry appended
                // in loadTypes.
                int typeId = (Integer) view.getTag();

                if (typeId == -1) {
                    Intent intent = new Intent(TypeSortActivity.this,
                            RankListActivity.class);
                    TypeSortActivity.this.startActivity(intent);
                } else {
                    TypeListObject.TypeChildren typeObj = typeChildren.get(position);
                    // A label at excludedLabelPosition opens nothing. A label at boLabelPosition
                    // is opened by action string, and if no activity handles that action the error
                    // is logged instead of crashing.
                    if (typeObj.getLabelPosition() != AppConfig.excludedLabelPosition) {
                        if(typeObj.getLabelPosition() == AppConfig.boLabelPosition){
                            try{
                                Intent intent = new Intent();
                                intent.setAction("ipanel.bo.BoProgramListActivity");
                                TypeSortActivity.this.startActivity(intent);
                            }
                            catch (ActivityNotFoundException e){
                                Log.e("TypeSortActivity","Not Found Activity---BoProgramActivity");
                            }
                        }else {
                            Intent intent = new Intent(TypeSortActivity.this,
                                    ProgramActivity.class);
                            // ProgramActivity receives type 2 and the category id as "label".
                            intent.putExtra("type", 2);
                            intent.putExtra("label", typeObj.getId());
                            TypeSortActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * If the application has no typeList or no children, or every child is filtered out, no
     * adapter is set and the grid stays empty, with no ranking entry either.
     */
    private void loadTypes() {
        if (MobileApplication.instance.typeList != null
                && MobileApplication.instance.typeList.getChildren() != null) {
            typeChildren = new ArrayList<TypeListObject.TypeChildren>();
            for (TypeListObject.TypeChildren children : MobileApplication.instance.typeList
                    .getChildren()) {
                if (children.getLabelPosition() == AppConfig.excludedLabelPosition || children.getLabelPosition() == AppConfig.hiddenLabelPosition|| children.getLabelPosition() == AppConfig.secondHiddenLabelPosition)
                    continue;

                typeChildren.add(children);
            }

            if (typeChildren != null
                    && typeChildren.size() > 0) {
                // The ranking entry always goes last; the adapter is built with 4 columns.
                TypeListObject.TypeChildren child = new TypeListObject.TypeChildren();
                child.setName("排行榜");
                child.setId(-1);
                typeChildren.add(child);
                gridView.setAdapter(new TypeItemAdapter(this, typeChildren, 4));
            }
        }

    }

    /**
     * 分类网格项适配
     */
    public class TypeItemAdapter extends BaseDynamicGridAdapter<TypeListObject.TypeChildren> {
        public TypeItemAdapter(Context context, List<TypeListObject.TypeChildren> items, int colNum) {
            super(context, items, colNum);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            Context context = parent.getContext();
            if (contentView == null) {
                contentView = LayoutInflater.from(context).inflate(
                        R.layout.grid_item_typeorder, parent, false);
            }

            TypeListObject.TypeChildren content = getItem(position);
            TextView textView = (TextView) contentView
                    .findViewById(R.id.text);
            TextView iconv = (TextView) contentView
                    .findViewById(R.id.icon);
            IconFontHelper.setIconFont(iconv);
            textView.setText(content.getName());
            if(content.getId() == 0) {
                LabelIconProvider.IconInfo iconInfo = LabelIconProvider.getInstance().getIconInfo("0");
                iconv.setText(iconInfo.getText());
                iconv.setTextColor(Color.parseColor(iconInfo.getColor()));
            }else if(content.getId() == -1){
                LabelIconProvider.IconInfo iconInfo = LabelIconProvider.getInstance().getIconInfo("-1");
                iconv.setText(iconInfo.getText());
                iconv.setTextColor(Color.parseColor(iconInfo.getColor()));
            }else {
                LabelIconProvider.IconInfo iconInfo = LabelIconProvider.getInstance().getIconInfo(content.getLabelPosition() + "" );
                iconv.setText(iconInfo.getText());
                iconv.setTextColor(Color.parseColor(iconInfo.getColor()));
            }
            // onItemClick reads this id back through view.getTag().
            contentView.setTag(content.getId());//记录实际ID
            return contentView;
        }
    }

}
