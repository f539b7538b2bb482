package cc.evdedor.c1.user.viewmodel;

//数据加载状态
public enum LoadDataStatus {
    /**
     * 加载中
     */
    loading,

    /**
     * 下载照片中
     */
    downloadingPhoto,

    /**
     * 结束加载
     */
    unloading
}
