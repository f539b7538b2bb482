/*
 * A process-wide registry of preload tasks. Callers register tasks with addPreloadTask and later
 * run them all with loadTasks, in registration order, on the calling thread.
 */
package cc.evdedor.c1.perload;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PreloadManager {

    private static final String TAG = "PreloadManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PreloadManager mInstance = null;

    public static PreloadManager getInstance() {
        if (mInstance == null) {
            synchronized (PreloadManager.class) {
                if (mInstance == null) {
                    mInstance = new PreloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Created lazily on the first add. Both methods that touch it are synchronized on the manager,
     * so adding and running never interleave.
     */
    private List<PreloadTask> tasks;

    private PreloadManager() {

    }

    public synchronized void addPreloadTask(PreloadTask preloadTask) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(preloadTask);
    }

    public synchronized void loadTasks() {
        if (ContainerUtil.isEmpty(tasks)) {
            Logger.i(TAG, "tasks is empty.");
            return;
        }
        // Tasks stay registered after running, so calling loadTasks again runs every task again.
        // Each load runs synchronously, so a task that blocks holds the lock until it returns.
        for (PreloadTask task : tasks) {
            task.load();
        }
    }

    /**
     * The contract is a single method. Implementations here move slow work off the calling thread
     * themselves.
     */
    public interface PreloadTask {
        void load();
    }

}
