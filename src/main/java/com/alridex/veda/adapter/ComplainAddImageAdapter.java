/*
 * RecyclerView adapter for the images attached to a complaint. Each row inflates
 * complain_image_row, and Glide loads the list element at that position into the row's ImageView.
 * Rows come only from the list last passed to addImagePaths.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.newhorizon.R;

import java.util.ArrayList;

/**
 * Shows the images attached to a complaint.
 */
public class ComplainAddImageAdapter extends RecyclerView.Adapter<ComplainAddImageAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows until addImagePaths is called.
     */
    private ArrayList<Object> imagePaths = new ArrayList<>();

    public ComplainAddImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and rebinds every row.
     */
    public void addImagePaths(ArrayList<Object> imagePaths) {
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.complain_image_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide receives the element exactly as it is stored, so any element must be a model Glide
        // can load, such as a path or Uri.
        Glide.with(context).load(imagePaths.get(position)).into(holder.complainImage);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView complainImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view lookup is done once per holder, not on every bind.
            complainImage = itemView.findViewById(R.id.complainImage);
        }
    }
}
