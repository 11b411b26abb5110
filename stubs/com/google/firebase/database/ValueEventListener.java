package com.google.firebase.database;

/**
 * Stand-in for Firebase's listener on a database location.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
