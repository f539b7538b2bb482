/*
 * Holds media names to delete; the list starts empty instead of null.
 */
package cc.evdedor.c1.device.data;

import java.util.ArrayList;
import java.util.List;

public class DeleteFileParameter {
    public List<String> medias = new ArrayList<>();
}
