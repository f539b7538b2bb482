package cc.evdedor.c1.information.net;

import cc.evdedor.c1.WebConstant;
import cc.evdedor.c1.information.bean.net.CheckVersionRespData;
import cc.evdedor.c1.information.bean.net.IssuesResp;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.net.RetrofitUtil;

import io.reactivex.Observable;

/**
 * Rx方式的信息相关网络操作集合
 */
public class InfoObservables {

    /**
     * Each call creates a fresh service from the Retrofit instance that RetrofitUtil returns for
     * C1_BASE_URL.
     */
    private static InfoWebService createService() {
        return RetrofitUtil.getRetrofitInstance(WebConstant.C1_BASE_URL).create(InfoWebService.class);
    }

    /**
     * The request is only sent when the Observable is subscribed.
     */
    public static Observable<HttpResponse<CheckVersionRespData>> getAppNewVersion() {
        return createService().getAppNewVersion();
    }

    /**
     * @param limit  page size
     * @param offset 0 for the first page, then the next_offset of the page before
     */
    public static Observable<HttpResponse<IssuesResp>> issues(int limit, int offset) {
        // Nothing here checks limit or offset; they go to the server as query values.
        return createService().issues(limit, offset);
    }
}
