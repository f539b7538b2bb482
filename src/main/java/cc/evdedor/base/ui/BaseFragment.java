/*
 * Base fragment that inflates a layout supplied by the subclass and offers shortcuts for starting
 * activities and showing toasts from inside a fragment.
 */
package cc.evdedor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.evdedor.base.util.ToastUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * 由子类实现，用来填充Fragment的view
     */
    protected abstract int getContentId();

    /**
     * Builds an explicit intent for cls from the fragment's context and starts it through
     * Fragment.startActivity(Intent).
     */
    protected void startActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(getContext(), cls);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here would add it twice.
        return inflater.inflate(getContentId(), container, false);
    }

    protected void fragmentShowShortToast(String msg) {
        // Toasts need the activity as context, so the toast is skipped while the fragment is
        // detached and getActivity() is null.
        if (getActivity() != null && isAdded()) {
            ToastUtil.shortToast(getActivity(), msg);
        }
    }

    protected void fragmentShowShortToast(int resId) {
        if (null != getActivity() && isAdded()) {
            ToastUtil.shortToast(getActivity(), resId);
        }
    }

    protected void fragmentShowLongToast(String msg) {
        if (null != getActivity() && isAdded()) {
            ToastUtil.longToast(getActivity(), msg);
        }
    }

    protected void fragmentShowLongToast(int resId) {
        if (null != getActivity() && isAdded()) {
            ToastUtil.longToast(getActivity(), resId);
        }
    }
}
