/*
 * Callback for a fragment to tell its host activity that the send selection changed.
 */
package com.pelmetor.sharetransferfile.activities.send.images;

public interface IFragmentToActivity {
    void onSelectFileSendChanged();
}
