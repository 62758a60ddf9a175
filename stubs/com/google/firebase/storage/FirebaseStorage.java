// Small replacement for Firebase Storage: the real client uploads to a Firebase server, which this
// host does not have and no registry serves. Uploaded files are copied into a local folder,
// <java.io.tmpdir>/storage, under their reference's path. The singleton is held by the static
// field "instance", like the other Firebase stand-ins.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File folder = new File(System.getProperty("java.io.tmpdir"), "storage");

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder, "");
    }
}
