/*
 * Holds a fixed pair of string resource ids, a name and a value; it stores only the ids, and
 * turning them into text is left to callers.
 */
package us.zoom.androidlib.widget;

import androidx.annotation.StringRes;

public class ZmSSOSItem {

    @StringRes
    private int itemName;
    @StringRes
    private int itemValue;

    public ZmSSOSItem(@StringRes int itemName, @StringRes int itemValue) {
        this.itemName = itemName;
        this.itemValue = itemValue;
    }

    @StringRes
    public int getItemName() {
        return itemName;
    }

    @StringRes
    public int getItemValue() {
        return itemValue;
    }
}
