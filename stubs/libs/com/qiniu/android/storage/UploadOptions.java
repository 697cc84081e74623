// Stand-in for Qiniu's UploadOptions: only passed as null.
package com.qiniu.android.storage;

public final class UploadOptions {
}
