package cc.evdedor.c1.cache;

import java.io.File;

/**
 * Text cache keyed by string; implementations may ignore cacheDir.
 */
public interface IDiskCacheHelper {

  /**
   * 缓存文件
   *
   * @param cacheDir 缓存所在文件夹
   * @param key 文件关键字
   * @param value 文件内容
   */
  void cache(File cacheDir, String key, String value);

  /**
   * 移除缓存
   *
   * @param cacheDir 缓存文件夹
   * @param key 文件关键字
   */
  void remove(File cacheDir, String key);

  /**
   * 文本缓存
   *
   * @param cacheDir 缓存文件夹
   * @param key 文件关键字
   */
  String getTextCache(File cacheDir, String key);

}
