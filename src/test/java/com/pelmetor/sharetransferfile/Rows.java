/*
 * Forces a RecyclerView through measure and layout at 1080 by 20000 pixels so every row is bound,
 * then returns the row views in adapter order.
 */
package com.pelmetor.sharetransferfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a list out tall enough for all its rows and reads them.
 */
public final class Rows {

    private Rows() {
    }

    public static List<View> of(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position that was not laid out has no view holder, so this needs all rows to fit
            // within 20000 pixels.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * The text of the view with the id in each row.
     */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : of(list)) {
            // Every row must hold a TextView with that id.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
