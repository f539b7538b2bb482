/*
 * Declares reactive storage access for persisted cookies: insert completes without a value, and
 * the queries emit by domain, by domain and name, or all cookies.
 */
package cc.evdedor.c1.net;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Description :插入、查询Cookie
 */
public interface CookieDao {
    //插入数据
    Completable insert(CookiePersistence... cookies);

    Single<List<CookiePersistence>> query(String domain);

    Single<CookiePersistence> query(String domain, String name);

    Single<List<CookiePersistence>> queryAll();
}
