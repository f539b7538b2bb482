/*
 * Contract for items that report their own integer view type.
 */
package cc.evdedor.base.widget.rv;

public interface IMultipleItemType {
	int getItemType();
}
