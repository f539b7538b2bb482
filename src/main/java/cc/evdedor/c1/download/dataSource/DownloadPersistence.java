/*
 * Plain record of one download as stored in the `download` table; the DAO copies each public field
 * to the column of the same name.
 */
package cc.evdedor.c1.download.dataSource;

/**
 * 下载信息持久化类
 */
public class DownloadPersistence {

    /**
     * Primary key: inserting another record with the same URL replaces the stored row, and deletes
     * and lookups match on this value alone.
     */
    public String downloadUrl;

    /* 下载文件类型 */
    public String downloadType;

    /* 下载状态 */
    public int downloadStatus;

    /* 服务器MD5 */
    public String serverMd5;

    /* 下载版本名 */
    public String downloadVersion;

    /* 保存的文件名 */
    public String filename;

    /* 文件存储的目录路径(不包括文件名) */
    public String storageDirPath;

    /* 额外数据 */
    public String extra;

    /**
     * The DAO rebuilds rows through this constructor in this argument order; a NULL column becomes
     * a null String field, while downloadStatus is never null.
     */
    public DownloadPersistence(String downloadUrl, String downloadType, int downloadStatus, String serverMd5, String downloadVersion, String filename, String storageDirPath, String extra) {
        this.downloadUrl = downloadUrl;
        this.downloadType = downloadType;
        this.downloadStatus = downloadStatus;
        this.serverMd5 = serverMd5;
        this.downloadVersion = downloadVersion;
        this.filename = filename;
        this.storageDirPath = storageDirPath;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "DownloadPersistence{" + "downloadUrl='" + downloadUrl + '\'' + ", downloadType='" + downloadType + '\'' + ", downloadStatus=" + downloadStatus + ", serverMd5='" + serverMd5 + '\'' + ", downloadVersion='" + downloadVersion + '\'' + ", filename='" + filename + '\'' + ", storageDirPath='" + storageDirPath + '\'' + ", extra='" + extra + '\'' + '}';
    }
}
