package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for Firebase's snapshot: the database tree, mapped by Gson onto the class asked for.
 */
public class DataSnapshot {
    private final JsonElement tree;

    DataSnapshot(JsonElement tree) {
        this.tree = tree;
    }

    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(tree, valueType);
    }
}
