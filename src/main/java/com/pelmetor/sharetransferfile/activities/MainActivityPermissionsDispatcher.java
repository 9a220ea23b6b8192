/*
 * Gates MainActivity's receivedFile, send and receive actions behind the external-storage write
 * permission. Each WithPermissionCheck method runs its action at once when the permission is
 * already held; otherwise it asks the system using that action's own request code.
 * onRequestPermissionsResult maps the code back to the same action once a grant arrives. The
 * activity must pass its permission results to this class, or a first-time grant never runs the
 * action.
 */
package com.pelmetor.sharetransferfile.activities;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * All three actions ask for the same permission and differ only in request code. The codes must
   * stay distinct for the switch below to route each result to the right action.
   */
  private static final String[] PERMISSION_RECEIVEDFILE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_RECEIVEDFILE = 1;

  private static final String[] PERMISSION_SEND = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SEND = 2;

  private static final String[] PERMISSION_RECEIVE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_RECEIVE = 0;

  private MainActivityPermissionsDispatcher() {
  }

  static void receivedFileWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECEIVEDFILE)) {
      target.receivedFile();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_RECEIVEDFILE, REQUEST_RECEIVEDFILE);
    }
  }

  static void sendWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SEND)) {
      target.send();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SEND, REQUEST_SEND);
    }
  }

  static void receiveWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECEIVE)) {
      target.receive();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_RECEIVE, REQUEST_RECEIVE);
    }
  }

  /**
   * A denial, or an unknown request code, does nothing, so the user has to trigger the action
   * again.
   */
  static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_RECEIVEDFILE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.receivedFile();
        }
        break;
      case REQUEST_SEND:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.send();
        }
        break;
      case REQUEST_RECEIVE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.receive();
        }
        break;
      default:
        break;
    }
  }
}
