package cn.melsadex.business.common.encyclopedia;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.BaiKeFavoriteStarListResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars the user follows, one row a star with its picture, its name and a button that stops
 * following it. A tap on the row opens the star, the button asks to stop following.
 */
public class FavoriteStarAdapter extends RecyclerView.Adapter {
    private List<BaiKeFavoriteStarListResponse.FavoriteListItem> stars = new ArrayList<>();
    private OnStarActionListener listener;

    public void setOnStarActionListener(OnStarActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<BaiKeFavoriteStarListResponse.FavoriteListItem> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    public void clear() {
        stars = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stars == null ? 0 : stars.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.encyclopedia_list_item_follow_star, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaiKeFavoriteStarListResponse.FavoriteListItem star = stars.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_star_name)).setText(star.getName());
        ImageView image = (ImageView) view.findViewById(R.id.img_star);
        if (!TextUtils.isEmpty(star.getPosterUrl())) {
            ImageLoader.loadWithPlaceholder(view.getContext(), star.getPosterUrl(), R.drawable.user0, R.drawable.user0, image);
        } else {
            ImageLoader.loadLocalImage(R.drawable.user0, image);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStarClick(star.getId());
                }
            }
        });
        view.findViewById(R.id.tv_cancel_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(star.getId());
                }
            }
        });
    }

    public interface OnStarActionListener {
        void onStarClick(String starId);

        void onCancelClick(String starId);
    }
}
