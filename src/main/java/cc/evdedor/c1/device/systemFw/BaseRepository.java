/*
 * An empty class with no fields or methods of its own.
 */
package cc.evdedor.c1.device.systemFw;

public class BaseRepository {
}
