package cn.melsadex.business.common.encyclopedia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.BaiKeRelatedWorksResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The related works of a star, one row a work: poster, name and a line the kind of list fills in.
 * A tap reports the work's series id.
 */
public abstract class ContentAdapter extends RecyclerView.Adapter {
    protected List<BaiKeRelatedWorksResponse.RelatedWork> works = new ArrayList<>();
    private OnWorkClickListener listener;

    protected abstract int getItemLayout();

    protected abstract String describe(BaiKeRelatedWorksResponse.RelatedWork work);

    public void setData(List<BaiKeRelatedWorksResponse.RelatedWork> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnWorkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaiKeRelatedWorksResponse.RelatedWork work = works.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_name)).setText(work.seriesName);
        ((TextView) view.findViewById(R.id.tv_info)).setText(describe(work));
        ImageView poster = (ImageView) view.findViewById(R.id.img_poster);
        String url = work.posterList == null ? "" : work.posterList.getPostUrlBySize("246x138");
        ImageLoader.loadWithPlaceholder(view.getContext(), url, R.drawable.image_no_data, R.drawable.image_no_data, poster);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWorkClick(work.seriesId);
                }
            }
        });
    }
}
