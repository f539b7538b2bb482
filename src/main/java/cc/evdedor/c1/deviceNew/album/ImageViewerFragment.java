/*
 * Shows one album picture in a zoomable PhotoView, loaded with Glide either from a local file or
 * from an HTTP URL that AlbumHelper builds from the device path. For network images the loaded
 * flag lives on the shared AlbumFileContent item rather than on the fragment, so a page the pager
 * rebuilds does not download again. The network load starts in onCreateView only when that flag is
 * already set; otherwise it starts in onResume while the page is visible. onPause and onDestroy
 * clear an unfinished request, and the retry area restarts it.
 */
package cc.evdedor.c1.deviceNew.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cc.evdedor.base.util.ToastUtil;
import cc.evdedor.base.widget.rv.IMultipleItemType;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.ProgressInterceptor;
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent;
import cc.evdedor.c1.deviceNew.net.UidHelper;
import cc.evdedor.c1.ui.ProgressImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.HashMap;
import java.util.Map;

public class ImageViewerFragment extends Fragment implements View.OnClickListener{

    public static final int TYPE_FROM_NET = 1;
    public static final int TYPE_FROM_FILE = 2;

    private static final String TAG = "ImageViewerFragment";

    private PhotoView imageView;
    private LinearLayout progressLinearLayout;
    private RelativeLayout rl_retry;
    private TextView tv_progress;
    private ProgressImageView progress_view;
    private int type = TYPE_FROM_FILE;
    private String path;
    private IMultipleItemType model;

    public ImageViewerFragment(int type,String path,IMultipleItemType model) {
        this.type=type;
        this.path=path;
        this.model=model;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {

        Log.d(TAG,path+ " onCreateView");
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_album_image_viewer, container, false) ;
        imageView = view.findViewById(cc.evdedor.c1.youtu.R.id.imageView);
        progressLinearLayout = view.findViewById(cc.evdedor.c1.youtu.R.id.ll_progress);
        rl_retry = view.findViewById(cc.evdedor.c1.youtu.R.id.rl_retry);
        tv_progress=view.findViewById(R.id.tv_progress);
        progress_view=view.findViewById(R.id.progress_view);
        // The progress view's own text is hidden because tv_progress shows the percentage instead.
        progress_view.textView.setVisibility(View.INVISIBLE);
        progress_view.centerImageView.setImageResource(R.drawable.icon_album_loading_picture);
        rl_retry.setOnClickListener(this);
        // A network image that has already loaded is shown at once. An unloaded one waits for
        // onResume, so only the page the user is looking at downloads.
        if(type==TYPE_FROM_NET){
            if(isDownloadFinished()){
                loadImageFromNet();
            }
        }else if(type==TYPE_FROM_FILE){
            progressLinearLayout.setVisibility(View.GONE);
            loadLocalImage();
        }

        return view;
    }


    void loadImageFromNet(){

        if(type==TYPE_FROM_NET){
            String url = AlbumHelper.getFileHttpUrl(path);
            // The progress callback can arrive off the main thread, so the UI work is posted with
            // runOnUiThread, and it is dropped once the fragment has no activity. At 100 the
            // progress area is hidden. Below 100 the area is shown, retry is hidden and the
            // percentage is written; for example, 42 fills the download_progress_per string with
            // 42 and sets the progress view to 42.
            ProgressInterceptor.addListener(url, progress -> {
                Log.d(TAG,url+ " "+progress);
                if(getActivity()==null)return;
                getActivity().runOnUiThread(()->{
                    if(progress==100){
                        progressLinearLayout.setVisibility(View.GONE);
                    }else {
                        if(progressLinearLayout.getVisibility()==View.GONE){
                            progressLinearLayout.setVisibility(View.VISIBLE);
                        }
                        if(rl_retry.getVisibility()==View.VISIBLE){
                            rl_retry.setVisibility(View.GONE);
                        }
                        tv_progress.setText(tv_progress.getContext().getString(R.string.download_progress_per,progress));
                        progress_view.setProgress(progress);}
                });
            });
            // The uid header is read from UidHelper each time Glide asks the GlideUrl for headers.
            Glide.with(this).load(new GlideUrl(url, () -> {
                Map<String, String> headers = new HashMap<>(1);
                headers.put("uid", UidHelper.getUid(getContext()));
                return headers;
            })).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    rl_retry.setVisibility(View.VISIBLE);
                    progressLinearLayout.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    progressLinearLayout.setVisibility(View.GONE);
                    rl_retry.setVisibility(View.GONE);
                    // Marks the shared item as loaded, so rebuilt pages load it at once and
                    // clearDownload leaves the image in place.
                    setIsDownloadFinished(true);
                    return false;
                }
            }).into(imageView);
        }

    }

    void setIsDownloadFinished(Boolean isDownloadFinished){
        if(model instanceof AlbumFileContent){
            ((AlbumFileContent)model).isImageLoadFinish=isDownloadFinished;
        }
    }

    /**
     * Any item that is not an AlbumFileContent counts as loaded, so it is never cleared or
     * reloaded for network loading.
     */
    Boolean isDownloadFinished(){
        if(model instanceof AlbumFileContent){
            return ((AlbumFileContent)model).isImageLoadFinish;
        }
        return true;
    }

    void loadLocalImage(){
        if(type==TYPE_FROM_FILE){
            // Glide is given a file URI built from the absolute path.
            String fileUrl = "file://" + path;
            Glide.with(this).load(fileUrl).into(imageView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDownload();
    }

    /**
     * Clears only an unfinished network request, which stops its download and empties the
     * PhotoView; an image that has finished loading stays.
     */
    void  clearDownload(){
        if(type==TYPE_FROM_NET){
            if(!isDownloadFinished()){
                Glide.with(this).clear(imageView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ifNeedLoadNetImage();
    }

    void  ifNeedLoadNetImage(){
        if(type==TYPE_FROM_NET){
            // Runs only while visible and not yet loaded. It pauses every Glide request of the
            // activity and its pages, then resumes this fragment's own before starting its load,
            // so the current page's download is not competing with the others.
            if(!isDownloadFinished() && isVisible()){
                FragmentActivity activity = getActivity();
                if(activity!=null){
                    Log.d(TAG,path+ " ifNeedLoadNetImage"+activity);
                    Glide.with((Activity) activity).pauseAllRequestsRecursive();
                }
                Glide.with(this).resumeRequests();

                loadImageFromNet();

            }
        }
    }






    void hintMessage(Context context,String message){
        ToastUtil.shortToast(context,message);
    }

    @Override
    public void onClick(View v) {
        // Retry hides the retry area and shows progress again, then applies the same loaded and
        // visibility checks that onResume uses.
        if(v==rl_retry){
            rl_retry.setVisibility(View.GONE);
            progressLinearLayout.setVisibility(View.VISIBLE);
            ifNeedLoadNetImage();
        }
    }
}
