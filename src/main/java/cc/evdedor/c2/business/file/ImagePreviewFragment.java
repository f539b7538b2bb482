package cc.evdedor.c2.business.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cc.evdedor.c1.R;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * One image of the preview pager, loaded from the camera's url into a zoomable view.
 */
public class ImagePreviewFragment extends Fragment {
    /**
     * Held only in this field, not in arguments or saved state. A fragment the system recreates
     * comes back without it.
     */
    private String url;

    /**
     * The no-argument constructor lets the fragment manager create the fragment again.
     */
    public ImagePreviewFragment() {
        super(R.layout.c2_fragment_image_preview);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a url the view stays empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PhotoView photoView = view.findViewById(R.id.photoView);
        // Tied to this fragment's lifecycle, so the load stops with the fragment.
        Glide.with(this).load(url).into(photoView);
    }
}
