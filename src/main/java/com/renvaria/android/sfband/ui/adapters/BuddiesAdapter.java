/*
 * Lists fitness buddies in the order of the goals list. Each row shows a 1-based rank, the buddy's
 * name, a circle-cropped profile picture loaded with Glide, and the steps achieved from the first
 * WALK goal. onCreateViewHolder and onBindViewHolder hand off to createBuddiesViewHolder and
 * bindGoal. A tap on any row calls onBuddiesClicked with no arguments, so the listener is not told
 * which buddy was tapped.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.models.FitnessBuddiesProgressResponse;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.listeners.OnBuddiesClickedListener;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;

import java.util.List;

public class BuddiesAdapter extends RecyclerView.Adapter {

    private static final String logTag = "BuddiesAdapter";
    /**
     * The caller's list is kept by reference and is never replaced, because no method here swaps
     * it.
     */
    private final List<FitnessBuddiesProgressResponse.Data.BuddiesGoal> goals;
    private final Context context;
    private final OnBuddiesClickedListener listener;


    public BuddiesAdapter(Context context, List<FitnessBuddiesProgressResponse.Data.BuddiesGoal> goals, OnBuddiesClickedListener listener) {
        this.goals = goals;
        this.context = context;
        this.listener=listener;
    }

    @NonNull
    public BuddiesViewHolder createBuddiesViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.buddies_item, parent, false);
        return new BuddiesViewHolder(view);
    }

    /**
     * Views are looked up once and given their fonts here, leaving binding to set only content.
     */
    public class BuddiesViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout buddyLayout;
        public TextView buddyNo;
        public ImageView buddyIcon;
        public TextView buddyName;
        public TextView buddyLocation;
        public TextView stepsAchieved;
        public TextView stepsText;

        public BuddiesViewHolder(@NonNull View itemView) {
            super(itemView);

            buddyLayout = itemView.findViewById(R.id.buddy_layout);
            buddyNo = itemView.findViewById(R.id.buddy_no);
            buddyIcon = itemView.findViewById(R.id.buddy_icon);
            buddyName = itemView.findViewById(R.id.buddy_name);
            buddyLocation = itemView.findViewById(R.id.buddy_location);
            stepsAchieved = itemView.findViewById(R.id.steps_achieved);
            stepsText = itemView.findViewById(R.id.steps);

            buddyName.setTypeface(FontUtils.loadBoldTypeface(context));
            buddyNo.setTypeface(FontUtils.loadRegularTypeface(context));
            buddyLocation.setTypeface(FontUtils.loadRegularTypeface(context));
            stepsAchieved.setTypeface(FontUtils.loadRegularTypeface(context));
            stepsText.setTypeface(FontUtils.loadRegularTypeface(context));
        }
    }

    /**
     * Every view is reset on each bind, so a recycled row shows none of the previous buddy's name,
     * picture or steps.
     */
    public void bindGoal(@NonNull BuddiesViewHolder holder, int position) {
        FitnessBuddiesProgressResponse.Data.BuddiesGoal goal = goals.get(position);
        holder.stepsText.setText(context.getString(R.string.steps));
        // The rank comes from the position, so position 0 shows "1".
        holder.buddyNo.setText("" + (position + 1));
        // A missing buddy or name gives an empty string, which clears any text left from a
        // recycled row.
        holder.buddyName.setText((goal.buddy != null && !CloveUtils.isNullOrEmpty(goal.buddy.name)) ? goal.buddy.name : "");

        holder.buddyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed and turns the tap into a no-op.
                if(listener!=null)
                    listener.onBuddiesClicked();
            }
        });

        // The default profile drawable stands in when there is no buddy or no picture URL.
        if (goal.buddy != null && !CloveUtils.isNullOrEmpty(goal.buddy.dpUrl)) {
            Glide.with(context).load(goal.buddy.dpUrl).apply(new RequestOptions().circleCrop()
            ).into(holder.buddyIcon);
        } else {
            holder.buddyIcon.setImageResource(R.drawable.profile);
        }

        // Only the first walking goal is shown
        holder.stepsAchieved.setText("");
        // The text is cleared before the search, so a row without a WALK goal shows nothing
        // instead of a recycled value.
        if (goal.goals != null && goal.goals.size() > 0) {
            LogHelper.logInfo(logTag, goal.goals.toString());
            for (FitnessBuddiesProgressResponse.Data.BuddiesGoal.Goal buddiesGoal : goal.goals) {
                // The match ignores case, so "walk" also matches; each goal's activityType must be
                // non-null.
                if (buddiesGoal.activityType.equalsIgnoreCase("WALK")) {
                    holder.stepsAchieved.setText(buddiesGoal.targetAchieved);
                    break;
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BuddiesViewHolder.
        bindGoal((BuddiesViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBuddiesViewHolder(parent, viewType);
    }
}
