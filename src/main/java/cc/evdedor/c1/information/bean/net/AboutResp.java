package cc.evdedor.c1.information.bean.net;

/**
 * Service contacts shown on the about and help screens.
 */
public class AboutResp {
    public String helpline;
    public String service_email;
    public String wechat;
    public String weibo;
    /**
     * Opened in the browser when the weibo text is tapped.
     */
    public String weibo_url;
}
