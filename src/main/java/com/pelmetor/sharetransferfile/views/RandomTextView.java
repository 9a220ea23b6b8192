/*
 * Keeps a list of strings without duplicates. On show(), it rebuilds its children as one TextView
 * per string and places each at a random offset once layout has given them sizes. Clicks go to
 * whichever listener is set at click time, so the listener may be set before or after show().
 */
package com.pelmetor.sharetransferfile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows its keywords at random places; tapping one hands its TextView to the listener.
 */
public class RandomTextView extends FrameLayout {

    /**
     * Changes take effect only at the next show(); getKeyWords returns this list itself, so edits
     * made through it skip the duplicate check in addKeyWord.
     */
    private final ArrayList<String> keyWords = new ArrayList<>();
    private final Random random = new Random();
    private OnRippleViewClickListener onRippleViewClickListener;

    public interface OnRippleViewClickListener {
        void onRippleViewClicked(View view);
    }

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleViewClickListener(OnRippleViewClickListener listener) {
        this.onRippleViewClickListener = listener;
    }

    public ArrayList<String> getKeyWords() {
        return keyWords;
    }

    public void addKeyWord(String keyWord) {
        if (!keyWords.contains(keyWord)) {
            keyWords.add(keyWord);
        }
    }

    public void removeKeyWord(String keyWord) {
        keyWords.remove(keyWord);
    }

    /**
     * Lays the keywords out anew, each at a random place inside this view.
     */
    public void show() {
        // Old children are dropped first, so calling show() twice never stacks copies.
        removeAllViews();
        for (String keyWord : keyWords) {
            final TextView textView = new TextView(getContext());
            textView.setText(keyWord);
            textView.setTextSize(18);
            textView.setPadding(24, 16, 24, 16);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRippleViewClickListener != null) {
                        onRippleViewClickListener.onRippleViewClicked(v);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The fractions in [0, 1) are drawn now but applied in a posted task after layout,
            // because the widths and heights read there are zero until layout has run.
            final float x = random.nextFloat();
            final float y = random.nextFloat();
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // Each fraction scales the free space: a parent 1000 px wide, a text 200 px
                    // wide and x of 0.5 give an offset of 400. Math.max keeps a text wider than
                    // its parent at 0 instead of a negative offset.
                    textView.setTranslationX(x * Math.max(0, getWidth() - textView.getWidth()));
                    textView.setTranslationY(y * Math.max(0, getHeight() - textView.getHeight()));
                }
            });
        }
    }
}
