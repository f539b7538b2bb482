package cc.evdedor.base.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合、数组相关工具类
 */
public class ContainerUtil {

    /**
     * null 或没有元素时返回true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Follows the same rule as for collections: null counts as empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 用于日志输出，如 [a, b]；null 时返回 "null"
     */
    public static String toString(List<?> list) {
        return String.valueOf(list);
    }

    /**
     * Arrays.toString returns "null" for a null array, matching toString(List).
     */
    public static <T> String toString(T[] array) {
        return Arrays.toString(array);
    }

    /**
     * 将列表转换为元素类型为cls的数组，列表为null时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] listToArray(Class<T> cls, List<? extends T> list) {
        if (list == null) {
            return null;
        }
        // The array is sized exactly to the list, so toArray fills and returns it. An element that
        // is not a cls throws ArrayStoreException.
        T[] array = (T[]) Array.newInstance(cls, list.size());
        return list.toArray(array);
    }
}
