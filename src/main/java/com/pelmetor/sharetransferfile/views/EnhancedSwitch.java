package com.pelmetor.sharetransferfile.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch is used here as at least Ice Cream Sandwich; this tells lint the class targets that API
 * level.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class EnhancedSwitch extends Switch implements ProgrammaticallyCheckable {

    private OnCheckedChangeListener mListener = null;

    public EnhancedSwitch(Context context) {
        super(context);
    }

    public EnhancedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * On return the first non-null listener is active again, replacing any listener set later or
     * cleared with null.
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
