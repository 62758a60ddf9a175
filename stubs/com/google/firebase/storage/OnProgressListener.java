// Small replacement for Firebase Storage (no Firebase server here): the callback for upload
// progress, run on the main thread.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
