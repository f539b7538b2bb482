package cc.evdedor.c1.net;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit instances with Gson bodies and RxJava 2 return types (Observable, Single,
 * Completable, Flowable).
 */
public class RetrofitUtil {

    /**
     * One shared instance per base URL for calls that bring no client of their own.
     */
    private static final Map<String, Retrofit> retrofitMap = new HashMap<>();

    /**
     * Shared instance on the common client, so cookies are kept and sent.
     */
    public static synchronized Retrofit getRetrofitInstance(String baseUrl) {
        // Lookup and insert sit under the class lock, so concurrent callers for one base URL share
        // a single instance.
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = getRetrofitInstance(baseUrl, OkHttpClientFactory.commonOkHttpClient());
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * A new instance on the caller's client on every call.
     */
    public static Retrofit getRetrofitInstance(String baseUrl, OkHttpClient okHttpClient) {
        // Retrofit rejects a base URL whose path lacks a trailing slash, so such a URL throws
        // here.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
