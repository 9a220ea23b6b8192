/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package com.pelmetor.sharetransferfile.activities.send.files;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
