package cc.evdedor.c1.rx;

import cc.evdedor.c1.user.net.UserObservables;

import io.reactivex.Observable;

/**
 * Observables shared across features.
 */
public class BaseObservables {

    /**
     * Emits countDown, countDown - 1, ... 0, one per second, the first at once; the same count
     * down as UserObservables.sendCountDown, which it uses.
     */
    public static Observable<Long> sendCountDown(Long countDown) {
        // A null countDown throws NullPointerException on unboxing; the value is narrowed to int.
        return UserObservables.sendCountDown(countDown.intValue());
    }
}
