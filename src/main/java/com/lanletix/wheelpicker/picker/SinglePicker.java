/*
 * Shows a list of items as one wheel and, on submit, hands the listener the index and item last
 * picked. The wheel is built from each item's String.valueOf text when the picker is first shown,
 * and taps update selectedIndex, which onSubmit reads.
 */
package com.lanletix.wheelpicker.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of items, each shown by its toString().
 */
public class SinglePicker<T> extends WheelPicker {

    private final List<T> items;
    /**
     * Read by makeCenterView only when the wheel is first built, so a later setSelectedIndex
     * changes what onSubmit hands on but not the checked row.
     */
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    protected View makeCenterView() {
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(String.valueOf(item));
        }
        return makeWheel(names, selectedIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });
    }

    @Override
    protected void onSubmit() {
        // An index at or past the end, as with an empty list, hands nothing on.
        if (onItemPickListener != null && selectedIndex < items.size()) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
