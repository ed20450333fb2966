/*
 * Shows attachment thumbnails in a RecyclerView, one cell per LocalMedia entry. It loads each path
 * with Glide and shows a play icon on video items. A tap hands the position and the whole list to
 * the hosting BaseActivity's galleryItemClick, so the context passed in must be a BaseActivity.
 */
package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;

/**
 * 附件缩略图列表Adapter
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept as given, and getItemCount reads its current size.
     */
    private List<LocalMedia> localMediaList;
    private Context mContext;

    public GalleryAdapter(Context context, List<LocalMedia> localMediaList) {
        mInflater = LayoutInflater.from(context);
        this.localMediaList = localMediaList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //加载布局为我们写好的item布局
        View view = mInflater.inflate(R.layout.gallery_pic_item, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // 判断类型
        if (localMediaList.get(i).getMimeType() == PictureMimeType.ofVideo()) {
            viewHolder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPlay.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(localMediaList.get(i).getPath()).into(viewHolder.ivPic);
        // A tap sends the bound position i and the full list, so the host can open the chosen item
        // among all the attachments.
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).galleryItemClick(i, localMediaList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return localMediaList.size();
    }

    /**
     * Holds the picture, play icon and click area found once when a cell is created, so binding
     * does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic, ivPlay;
        RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivPlay = itemView.findViewById(R.id.iv_play);
            rl = itemView.findViewById(R.id.rl);
        }
    }
}
