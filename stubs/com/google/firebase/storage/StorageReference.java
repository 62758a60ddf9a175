// Small replacement for Firebase Storage (no Firebase server here): a path in the local storage
// folder. putFile copies the file at once; the outcome reaches the UploadTask's listeners posted
// on the main looper, after putFile has returned.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File folder;
    private final String path;

    StorageReference(File folder, String path) {
        this.folder = folder;
        this.path = path;
    }

    /** The path may hold several names separated by '/'. */
    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(part);
        }
        return new StorageReference(folder, childPath.toString());
    }

    /** Copies the file a file: Uri (or a content: Uri the app's resolver can open) names. */
    public UploadTask putFile(Uri uri) {
        try {
            if (path.isEmpty()) throw new IOException("Can't upload to the root of the storage");
            File target = new File(folder, path);
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Could not create " + parent);
            }
            long bytes;
            InputStream in = open(uri);
            try {
                bytes = Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return UploadTask.succeeded(new UploadTask.TaskSnapshot(Uri.fromFile(target), bytes, bytes));
        } catch (IOException e) {
            return UploadTask.failed(e);
        } catch (RuntimeException e) {
            return UploadTask.failed(new IOException("Could not read " + uri, e));
        }
    }

    private static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new FileInputStream(uri.getPath());
        }
        Context context = ActivityThread.currentApplication();
        InputStream in = context == null ? null : context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Could not open " + uri);
        return in;
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
