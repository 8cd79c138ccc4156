// Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
// serves: the database is a JSON tree read from the file that the system property
// firebase.database.file names (by default stubs/data/firebase.json).
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String FILE_SETTING = "firebase.database.file";

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * path is a node's keys joined by "/", such as "userad".
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty(FILE_SETTING, "stubs/data/firebase.json"), path);
    }
}
