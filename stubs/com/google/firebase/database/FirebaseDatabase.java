package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. The database
 * is a JSON file whose path is the system property firebase.database; see DatabaseReference.
 */
public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        // A new one each call, while Firebase returns one shared instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
