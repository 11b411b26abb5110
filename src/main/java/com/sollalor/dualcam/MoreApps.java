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
 * Lists apps read from the root of the Firebase database; every change at the root appends the
 * entries again.
 */
public class MoreApps extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<MoreAppClass> listApp;
    private RelativeAdapter mAdapter;
    private DatabaseReference mDatabase;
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
        // The adapter keeps this same list object, so adding to listApp and notifying is enough to
        // refresh the grid.
        mAdapter = new RelativeAdapter(listApp, getApplicationContext());
        // A span count of 1 gives a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The listener is never removed, so it keeps firing for as long as the reference stays
        // registered.
        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole database root is mapped onto FirebaseSuccess; if the root is empty,
                // getValue returns null and the next line throws outside the try.
                firebaseModel = dataSnapshot.getValue(FirebaseSuccess.class);
                moreApps = firebaseModel.getMoreApps();
                try {
                    // A missing apps list throws here and shows the error toast instead of
                    // crashing.
                    int totalApp = moreApps.getApps().size();
                    for (int i = 0; i < totalApp; i++) {
                        MoreAppClass app = new MoreAppClass();
                        app.setName(moreApps.getApps().get(i).getName());
                        app.setIconLink(moreApps.getApps().get(i).getIconLink());
                        app.setOriLink(moreApps.getApps().get(i).getOriginalLink());
                        // Entries are appended without clearing first, so each data change
                        // duplicates the list.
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
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
