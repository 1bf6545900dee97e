/*
 * Turns a mixed list into profile rows. getItemViewType picks a row kind from each item's class,
 * onCreateViewHolder inflates the layout at that kind's index, and onBindViewHolder casts the item
 * back to its class and fills the row's views. All of these methods and getItemCount read the one
 * items list, so the list should change only through addData, which swaps it and triggers a full
 * rebind.
 */
package com.alridex.veda.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.newhorizon.R;
import com.alridex.veda.model.ProfileDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile list: the header (ProfileViewModel), section labels (String), title and value rows
 * (ProfileDataModel) and parent cards (ParentsInfoModel), each with its own row layout.
 */
public class RecycleViewProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These codes are also indexes into the layouts array in onCreateViewHolder, so their values
     * and that array's order must match: 0 header, 1 label, 2 data, 3 parent.
     */
    private static final int HEADER = 0, LABEL = 1, DATA = 2, PARENT = 3;

    private final Context context;
    /**
     * Starts empty, so getItemCount returns 0 before the first addData. After that it is the
     * caller's own list object, so a later change the caller makes shows only after a notify.
     */
    private List<Object> items = new ArrayList<>();

    public RecycleViewProfileAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list with the given items and rebinds every row.
     */
    public void addData(List<Object> items) {
        this.items = items;
        // The old and new lists are not compared, so every row is redrawn and the count is read
        // again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a ProfileViewModel, String or ParentsInfoModel falls through to
        // DATA, so items must be one of the four classes for the cast in onBindViewHolder to hold.
        Object item = items.get(position);
        if (item instanceof ProfileViewModel) {
            return HEADER;
        } else if (item instanceof String) {
            return LABEL;
        } else if (item instanceof ParentsInfoModel) {
            return PARENT;
        }
        return DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so for example PARENT (3) inflates
        // profile_parent_row. The holder is an empty anonymous subclass because binding looks
        // views up on itemView with findViewById instead of using cached fields.
        int[] layouts = {R.layout.profile_header_row, R.layout.profile_label_row, R.layout.profile_data_row, R.layout.profile_parent_row};
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layouts[viewType], parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        View view = holder.itemView;
        // The type is worked out again from the item, so binding follows the same class test that
        // chose the layout. PARENT reaches the default branch.
        switch (getItemViewType(position)) {
            case HEADER:
                ProfileViewModel header = (ProfileViewModel) item;
                // The header's image must not be null, because loadImage calls isEmpty on it.
                loadImage(header.getImage(), view.findViewById(R.id.ivProfileImage));
                ((TextView) view.findViewById(R.id.tvProfileName)).setText(header.getName());
                ((TextView) view.findViewById(R.id.tvProfileClass)).setText(context.getString(R.string.class_and_section, header.getClasss(), header.getSection()));
                ((TextView) view.findViewById(R.id.tvProfileAddress)).setText(header.getAddress());
                ((TextView) view.findViewById(R.id.tvProfileRollNo)).setText(context.getString(R.string.roll_no, header.getRollNo()));
                break;
            case LABEL:
                ((TextView) view.findViewById(R.id.tvProfileLabel)).setText((String) item);
                break;
            case DATA:
                ProfileDataModel data = (ProfileDataModel) item;
                ((TextView) view.findViewById(R.id.tvProfileTitle)).setText(data.getTitle());
                ((TextView) view.findViewById(R.id.tvProfileData)).setText(data.getActualData());
                break;
            default:
                ParentsInfoModel parentInfo = (ParentsInfoModel) item;
                loadImage(parentInfo.getImage(), view.findViewById(R.id.ivParentImage));
                ((TextView) view.findViewById(R.id.tvParentName)).setText(parentInfo.getName());
                ((TextView) view.findViewById(R.id.tvParentOccupation)).setText(parentInfo.getOccupation());
                ((TextView) view.findViewById(R.id.tvParentPhone)).setText(parentInfo.getPhone());
        }
    }

    // An empty image URL clears the photo, so a recycled row keeps no earlier one.
    private void loadImage(String image, ImageView imageView) {
        // A null image throws here, so models must hold an empty string when there is no photo.
        if (!image.isEmpty()) {
            Glide.with(context).load(image).into(imageView);
        } else {
            Glide.with(context).clear(imageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
