package cc.evdedor.c1.user.bean.net;

/**
 * <pre>
 *      desc   : 上传头像
 * </pre>
 */
public class UploadMyAvatarResp {

    /**
     * The key and the URL of the uploaded avatar.
     */
    public String key;

    public String url;

}
