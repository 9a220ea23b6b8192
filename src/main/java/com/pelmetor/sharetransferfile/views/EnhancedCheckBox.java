package com.pelmetor.sharetransferfile.views;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Checkbox whose checked state can be set from code without notifying the change listener it was
 * given, so listeners react only to user taps.
 */
public class EnhancedCheckBox extends AppCompatCheckBox implements ProgrammaticallyCheckable {

    private OnCheckedChangeListener mListener = null;

    public EnhancedCheckBox(Context context) {
        super(context);
    }

    public EnhancedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Only the first non-null listener is retained for programmatic changes
        if (mListener == null) {
            mListener = listener;
        }

        super.setOnCheckedChangeListener(listener);
    }


    /**
     * Afterwards the first listener ever set is the active one, even if a later call to
     * setOnCheckedChangeListener installed another.
     */
    @Override
    public void setCheckedProgrammatically(boolean flag) {
        // Detach the listener so that our interface is NOT called
        super.setOnCheckedChangeListener(null);

        // Change the checked value
        super.setChecked(flag);

        // Restore the retained listener.
        super.setOnCheckedChangeListener(this.mListener);
    }
}
