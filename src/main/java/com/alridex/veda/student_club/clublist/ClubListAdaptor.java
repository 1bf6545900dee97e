/*
 * Shows a list of clubs in a RecyclerView, one row per ClubListModel, and opens
 * StudentClubActivity for the club the user taps. The owner hands over a whole list through
 * addClubsListData, which replaces the held list and redraws every row. Each bind fills the row's
 * name, member count, description and photo, and clears any field whose value is empty. A tap
 * passes the club's name, id and access list to the new activity as intent extras.
 */
package com.alridex.veda.student_club.clublist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.newhorizon.R;
import com.alridex.veda.student_club.StudentClubActivity;

import java.util.ArrayList;

public class ClubListAdaptor extends RecyclerView.Adapter<ClubListAdaptor.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 and no row is bound until data is supplied.
     */
    ArrayList<ClubListModel> clubsList = new ArrayList<>();

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws every row. Later
     * edits the caller makes to that list are not announced to the RecyclerView.
     */
    public void addClubsListData(ArrayList<ClubListModel> clubsList) {
        this.clubsList = clubsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_club_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ClubListModel clubListModel = clubsList.get(position);

        // Model getters must not return null. An empty string clears that view, so a recycled row
        // keeps nothing of the club it showed before.
        if (!clubListModel.getClubName().isEmpty()) {
            holder.clubName.setText(clubListModel.getClubName());
        } else {
            holder.clubName.setText("");
        }

        if (!clubListModel.getTotalMembers().isEmpty()) {
            // The count is joined to the localized word with a space, so a value of "25" shows as
            // "25" followed by a space and the members string.
            holder.totalMembers.setText(clubListModel.getTotalMembers() + " " + holder.itemView.getContext().getString(R.string.members));
        } else {
            holder.totalMembers.setText("");
        }

        if (!clubListModel.getClubDetail().isEmpty()) {
            holder.clubDetail.setText(clubListModel.getClubDetail());
        } else {
            holder.clubDetail.setText("");
        }

        if (!clubListModel.getClubPhoto().isEmpty()) {
            Glide.with(holder.itemView.getContext())
                    .load(clubListModel.getClubPhoto())
                    .into(holder.clubPhoto);
        } else {
            // Cancels a load still pending for the row's previous club and clears its photo.
            Glide.with(holder.itemView.getContext()).clear(holder.clubPhoto);
        }

        // A new listener is set on every bind and replaces the one from the row's earlier club. It
        // captures this bind's model, so a tap opens the club the row shows now.
        holder.itemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), StudentClubActivity.class);
                intent.putExtra("CLUB_NAME", clubListModel.getClubName());
                intent.putExtra("CLUB_ID", clubListModel.getClubId());
                // putStringArrayListExtra needs getAccess to yield an ArrayList of strings. The
                // list travels as the CLUB_ACCESS extra next to the name and id.
                intent.putStringArrayListExtra("CLUB_ACCESS", clubListModel.getAccess());
                holder.itemView.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return clubsList.size();
    }

    /**
     * Finds the row's five child views once, when the holder is created, so that each bind only
     * sets values on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView clubName, clubDetail, totalMembers;
        ImageView clubPhoto;
        RelativeLayout itemRL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            clubName = itemView.findViewById(R.id.clubName);
            clubDetail = itemView.findViewById(R.id.clubDetail);
            totalMembers = itemView.findViewById(R.id.totalMembers);
            clubPhoto = itemView.findViewById(R.id.clubPhoto);
            itemRL = itemView.findViewById(R.id.itemRL);
        }
    }

}
