/*
 * Wraps a list for a VerticalRollingTextView and turns each item into display text through the
 * subclass's text method. A null list becomes an empty one. Any other list is kept itself, not
 * copied, so later changes to it change both the count and the lines shown.
 */
package cdkj.com.mystore.ui.purchase.wordutils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a VerticalRollingTextView: a list of items and, from the subclass, the text shown
 * for each one.
 */
public abstract class DataSetAdapter<T> {

    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The text shown for one item. */
    protected abstract String text(T t);

    public int getCount() {
        return data.size();
    }

    public T getItem(int index) {
        return data.get(index);
    }

    /** The text of the item at index; a null item or text shows as "". */
    public String getText(int index) {
        T item = getItem(index);
        String value = item == null ? null : text(item);
        return value == null ? "" : value;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }
}
