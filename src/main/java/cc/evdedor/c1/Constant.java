package cc.evdedor.c1;

public class Constant {

    /**
     * Replaces the first segment of the application id with "cc". For example,
     * "cc.evdedor.c1.youtu" becomes "cc.evdedor.c1.youtu.fileProvider". It must match the
     * FileProvider authority in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY =
            "cc." + BuildConfig.APPLICATION_ID.substring(BuildConfig.APPLICATION_ID.indexOf(".") + 1) + ".fileProvider";

    public static final String mainProcessName = BuildConfig.APPLICATION_ID;

    /**
     * Must match the process attribute given in the manifest, or c1NetworkInit sets up nothing for
     * that process.
     */
    public static final String deviceProcessName = mainProcessName + ":device";
}
