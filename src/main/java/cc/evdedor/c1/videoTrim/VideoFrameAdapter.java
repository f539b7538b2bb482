/*
 * Shows each video frame bitmap in its own row of the horizontal thumbnail strip, loading it into
 * the row's ImageView through Glide at a 100 by 100 request size.
 */
package cc.evdedor.c1.videoTrim;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class VideoFrameAdapter extends EasyRvAdapter<Bitmap> {

    /**
     * Holds the Context handed to Glide.with when a row is bound.
     */
    private Context context;

    public VideoFrameAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int itemType, Bitmap bitmap) {
        ImageView iv = (ImageView) holder.findViewById(R.id.iv);

        Bitmap bitmap1 = mData.get(position);
        Glide.with(context).load(bitmap1).apply(new RequestOptions().override(100, 100)).into(iv);
    }

    @Override
    protected int getItemViewType(Bitmap bitmap, int position) {
        // Every frame uses view type 0, so all rows share the single frame layout below.
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_video_frame;
    }
}
