/*
 * Base class for the ViewModels that start RxJava requests. Subclasses pass each Disposable to
 * addDisposable, and one CompositeDisposable disposes them all when the ViewModel is cleared or
 * when cancelAll runs.
 */
package cc.evdedor.c1.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxViewModel extends BaseViewModel {

    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public RxViewModel(@NonNull Application application) {
        super(application);
    }

    protected void addDisposable(Disposable... disposable) {
        // A null or empty varargs array is ignored.
        if (disposable != null && disposable.length > 0) {
            compositeDisposable.addAll(disposable);
        }
    }

    /**
     * 使用时若需要重写通知该方法 使用super.onCleared();保留基类方法功能
     * 重写与super合并处于方法最后端 禁止在super/cancel 之后进行实际操作化
     * 可在super/cancel之前进行前置的一些操作(如 通知最后一次数据等)
     * 如需进行完全重写覆盖 需要考虑clean() / cancel()未执行
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.clear();
    }

    /**
     * cancel取消方法
     */
    @Override
    public void cancelAll() {
        // clear, unlike dispose, leaves the container usable, so requests added after cancelAll
        // are still tracked.
        compositeDisposable.clear();
    }
}
