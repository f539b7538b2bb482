/*
 * Wraps the outcome of a load: either success with an optional result, or failure with its
 * Throwable. The chosen constructor fixes loadSuccess, and a failed result leaves result null.
 */
package cc.evdedor.c1.user.viewmodel;

public class LoadDataResult<T> {
    private boolean loadSuccess;
    private T result;
    private Throwable throwable;

    /**
     * Marks success without a value, so getResult returns null.
     */
    public LoadDataResult() {
        this.loadSuccess = true;
    }

    public LoadDataResult(T result) {
        this.loadSuccess = true;
        this.result = result;
    }

    /**
     * The only constructor that sets loadSuccess to false.
     */
    public LoadDataResult(Throwable throwable) {
        this.loadSuccess = false;
        this.throwable = throwable;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public T getResult() {
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "LoadDataResult{" +
                "loadSuccess=" + loadSuccess +
                ", result=" + result +
                ", throwable=" + throwable +
                '}';
    }
}
