/*
 * Holds a repository built by the subclass's createRepository during construction, before the
 * subclass's own fields are initialized.
 */
package cc.evdedor.c1.deviceNew;

import android.app.Application;

import cc.evdedor.c1.user.viewmodel.RxViewModel;

public abstract class DeviceBaseViewModel<T extends DeviceBaseRepository> extends RxViewModel {
    protected T repository;
    public DeviceBaseViewModel(Application app) {
        super(app);
        repository = createRepository();
    }

    protected abstract T createRepository();
}
