package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase's reference to the database root. Each listener added is handed, on the
 * main looper, the tree of the JSON file named by the system property firebase.database; a
 * missing or unreadable file reaches onCancelled instead. A listener removed before then is
 * handed nothing.
 */
public class DatabaseReference {
    private static final String DATABASE_PROPERTY = "firebase.database";
    private final Set<ValueEventListener> listeners = new HashSet<>();

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        // Fires once only, while Firebase fires again on every later change.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                String path = System.getProperty(DATABASE_PROPERTY);
                JsonElement tree;
                try {
                    if (path == null) {
                        throw new IllegalStateException("the system property " + DATABASE_PROPERTY + " is not set");
                    }
                    Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
                    try {
                        tree = JsonParser.parseReader(reader);
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("Cannot read the database: " + e.getMessage()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(tree));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
