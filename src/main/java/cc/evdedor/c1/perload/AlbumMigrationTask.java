/*
 * A preload task that moves photos from two old DCIM/Camera subfolders into their new folders on a
 * background thread. For each pair it checks storage permissions, makes sure the target exists,
 * moves each file, and tries to remove the old folder. It then asks the media store to scan
 * everything in the target folder so galleries pick up the moved files.
 */
package cc.evdedor.c1.perload;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.util.MediaUtil;
import cc.evdedor.c1.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AlbumMigrationTask implements PreloadManager.PreloadTask {

    private final static String TAG = "AlbumMigrationTask";

    private Context applicationContext;

    public AlbumMigrationTask(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    @Override
    public void load() {
        // A plain thread runs both migrations in sequence. An exception from the first one skips
        // the second, and the exception is only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    Logger.i(TAG, "start load.");
                    migrationMyVp();
                    migrationAdas();
                    Logger.i(TAG, "end load.");
                } catch (Exception e) {
                    Logger.e(TAG, "load fail error : " + e.getMessage());
                }
            }
        }.start();
    }

    private void migrationMyVp() throws IOException {
        migration("EVDEDOR-主动抓拍", "EVDEDOR-Favorites");
    }

    private void migrationAdas() throws IOException {
        migration("EVDEDOR-紧急视频", "EVDEDOR-Warnings");
    }

    /**
     * Synchronized on this task, so two overlapping load calls on the same instance cannot migrate
     * concurrently. Both permissions are passed, so the returned list is non-null, and it is empty
     * only when both are granted.
     */
    private synchronized void migration(String sourceFnpah, String descFnpah) throws IOException {
        List<String> lossPermissions = PermissionHelper.checkWithoutPermissions(applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!ContainerUtil.isEmpty(lossPermissions)) {
            Logger.e(TAG, "migration permission loss.");
            return;
        }
        if (TextUtils.isEmpty(sourceFnpah) || TextUtils.isEmpty(descFnpah)) {
            return;
        }
        File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File sourceDir = new File(parentDir, sourceFnpah);
        File destDir = new File(parentDir, descFnpah);
        // A missing source folder, or a plain file with that name, means there is nothing to
        // migrate.
        if (!sourceDir.exists() || sourceDir.isFile()) {
            return;
        }
        if (!destDir.exists() || destDir.isFile()) {
            // mkdirs returns false when the path already exists as a file, so the result is only
            // logged, and later steps run against whatever exists.
            boolean destRst = destDir.mkdirs();
            Logger.i(TAG, "mkdirsRst : " + destRst);
        }
        File[] sourceFiles = sourceDir.listFiles();
        if (ContainerUtil.isEmpty(sourceFiles)) {
            Logger.i(TAG, "srcFiles is empty");
            return;
        }
        String sourceFileName;
        String sourceFilepath;
        String destFilepath;
        File destFile;
        boolean moveRst;
        for (File sourceFile : sourceFiles) {
            sourceFilepath = sourceFile.getAbsolutePath();
            sourceFileName = FileUtil.getSimpleFileName(sourceFilepath);
            destFile = new File(destDir, sourceFileName);
            // An existing target with the same name is replaced. The source file wins.
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();
            destFilepath = destFile.getAbsolutePath();
            // The outcome of each move is only logged. A failed move does not stop the loop.
            moveRst = FileUtil.fileMove(sourceFilepath, destFilepath);
            Log.d(TAG, String.format("sourceFilepath : %s, destFilepath : %s rst %s", sourceFilepath, destFilepath, moveRst));
        }
        // File.delete removes a directory only when it is empty, so the old folder remains if any
        // file failed to move.
        sourceDir.delete();
        File[] destFiles = destDir.listFiles();
        if (ContainerUtil.isEmpty(destFiles)) {
            Logger.i(TAG, "destFiles is empty.");
            return;
        }
        // Every file in the target folder is collected, including files that were there before
        // this run, so all of them are rescanned.
        String[] destFilePaths = new String[destFiles.length];
        for (int i = 0; i < destFiles.length; i++) {
            File item = destFiles[i];
            destFilePaths[i] = item.getAbsolutePath();
        }
        MediaUtil.mediaStoreScanFile(applicationContext, destFilePaths);
    }

}
