/*
 * Inherits ConnParams and declares no members of its own.
 */
package cc.evdedor.c1.deviceNew.connection;

public interface Logic extends ConnParams {
}
