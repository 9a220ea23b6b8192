/*
 * Lets a checkable view change its state without notifying listeners.
 */
package com.pelmetor.sharetransferfile.views;

interface ProgrammaticallyCheckable {
    void setCheckedProgrammatically(boolean flag);
}
