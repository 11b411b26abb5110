/*
 * Activity that shows a one-column list of apps taken from the Firebase database. onCreate
 * connects the RecyclerView to a RelativeAdapter that shares the listApp list, then registers a
 * value listener at the database root. Each snapshot refills that same list in place and notifies
 * the adapter. onDestroy detaches the listener so it stops firing once the activity is gone.
 */
package com.sollalor.dualcam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.sollalor.dualcam.FirebaseDatabase.FirebaseSuccess;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists apps read from the root of the Firebase database; every change at the root lists the
 * entries anew.
 */
public class MoreApps extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<MoreAppClass> listApp;
    private RelativeAdapter mAdapter;
    private DatabaseReference mDatabase;
    private ValueEventListener mListener;
    private FirebaseSuccess firebaseModel;
    com.sollalor.dualcam.FirebaseDatabase.MoreApps moreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        listApp = new ArrayList<>();
        // The adapter keeps this same list object, so the later clear and add calls on listApp are
        // what it shows; assigning a new list to listApp would leave the adapter showing the old
        // one.
        mAdapter = new RelativeAdapter(listApp, getApplicationContext());
        // A grid with a span count of 1 lays the items out in a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The listener keeps firing on every change until onDestroy removes it.
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The whole database root is mapped onto FirebaseSuccess. An empty root (null)
                    // or a missing apps list throws here and shows the error toast instead of
                    // crashing.
                    firebaseModel = dataSnapshot.getValue(FirebaseSuccess.class);
                    moreApps = firebaseModel.getMoreApps();
                    int totalApp = moreApps.getApps().size();
                    // Clearing before refilling stops a repeated snapshot from duplicating
                    // entries; if the mapping above throws, the old entries stay on screen.
                    listApp.clear();
                    for (int i = 0; i < totalApp; i++) {
                        // Each remote entry is copied into a MoreAppClass; the original link goes
                        // into the oriLink field that the adapter opens on tap.
                        MoreAppClass app = new MoreAppClass();
                        app.setName(moreApps.getApps().get(i).getName());
                        app.setIconLink(moreApps.getApps().get(i).getIconLink());
                        app.setOriLink(moreApps.getApps().get(i).getOriginalLink());
                        listApp.add(app);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(MoreApps.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDatabase and mListener are both assigned in onCreate, so this removes exactly the
        // listener that was registered there.
        mDatabase.removeEventListener(mListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
