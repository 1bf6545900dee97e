package com.alridex.veda.student_club.clubmember;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.newhorizon.R;

import java.util.ArrayList;

/**
 * Rows show only each member's name, photo and position.
 */
public class ClubMembersAdapter extends RecyclerView.Adapter<ClubMembersAdapter.ViewHolder> {
    ArrayList<ClubMemberModel> clubsMemberList = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, not a copy, and rebinds all rows.
     */
    public void addClubMemberData(ArrayList<ClubMemberModel> clubsMemberList) {
        this.clubsMemberList = clubsMemberList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_club_member_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ClubMemberModel clubMemberModel = clubsMemberList.get(position);

        // Getters must not return null. An empty string clears that view, so a recycled row keeps
        // nothing of the member it showed before.
        if (!clubMemberModel.getMemberName().isEmpty()) {
            holder.memberName.setText(clubMemberModel.getMemberName());
        } else {
            holder.memberName.setText("");
        }
        // Glide loads the image URL only when one is given. An empty image cancels a load still
        // pending for the row and clears the photo view.
        if (!clubMemberModel.getImage().isEmpty()) {
            Glide.with(holder.itemView.getContext())
                    .load(clubMemberModel.getImage())
                    .into(holder.memberPhoto);
        } else {
            Glide.with(holder.itemView.getContext()).clear(holder.memberPhoto);
        }
        if (!clubMemberModel.getPosition().isEmpty()) {
            holder.memberPost.setText(clubMemberModel.getPosition());
        } else {
            holder.memberPost.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return clubsMemberList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView memberName, memberPost;
        ImageView memberPhoto;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            memberName = itemView.findViewById(R.id.memberName);
            memberPost = itemView.findViewById(R.id.memberPost);
            memberPhoto = itemView.findViewById(R.id.memberPhoto);

        }
    }
}
