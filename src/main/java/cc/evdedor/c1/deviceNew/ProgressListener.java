/*
 * Callback that receives progress updates as an integer value.
 */
package cc.evdedor.c1.deviceNew;

public interface ProgressListener {
    public void onProgress(int progress);
}
