/*
 * RecyclerView adapter that shows each MoreAppClass as a row with its name and a Picasso-loaded
 * icon, and opens the app's link in a viewer when the row is tapped. It reads straight from the
 * list passed in, so the owner edits that list and calls notifyDataSetChanged to refresh. Holder
 * finds the row's three views once for each inflated row.
 */
package com.sollalor.dualcam;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class RelativeAdapter extends RecyclerView.Adapter<RelativeAdapter.Holder> {
    ArrayList<MoreAppClass> listApp = new ArrayList<>();
    Context context;

    public RelativeAdapter(ArrayList<MoreAppClass> listApp, Context context) {

        this.listApp = listApp;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapp_xml, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MoreAppClass app = listApp.get(position);
        holder.appText.setText(app.getName());
        // The link goes into a final local so the anonymous listener can use it; each bind
        // replaces the listener, so a recycled row always opens the app it currently shows.
        final String urlApps = (app.getOriLink().toString());
        Picasso.with(context).load(app.getIconLink().toString()).into(holder.appImage);
        holder.linearXml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlApps));
                // MoreApps passes the application context, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listApp.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final ImageView appImage;
        private final TextView appText;
        private final LinearLayout linearXml;


        public Holder(View itemView) {
            super(itemView);

            appImage = (ImageView) itemView.findViewById(R.id.appImage);
            appText = (TextView) itemView.findViewById(R.id.appName);
            linearXml = (LinearLayout) itemView.findViewById(R.id.linearXml);


        }
    }
}
