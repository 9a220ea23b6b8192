/*
 * Empty base for send fragments; adds nothing to BaseFragment.
 */
package com.pelmetor.sharetransferfile.activities.send;

import com.pelmetor.sharetransferfile.activities.BaseFragment;

public class BaseSendFragment extends BaseFragment {
}
