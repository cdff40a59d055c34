/*
 * Each bind reads one goal entry and sets every view of the holder on every path, since holders
 * are recycled and would otherwise keep the previous buddy's picture, text or bar. The walk goal
 * is found by scanning the buddy's goals, and the bar is achieved over target as a percentage,
 * worked out with toFloat so text that won't parse gives 0. Typefaces are set once per holder in
 * ViewHolder, which as an inner class reads the adapter's context.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.models.FitnessBuddiesProgressResponse;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;

import java.util.List;

/**
 * One row per buddy on the progress tab: picture, name and the buddy's WALK goal as
 * "achieved / target steps" with a bar. Goals arrive as strings; a value that is not a number
 * counts as 0 for the bar.
 */
public class ShowBuddiesProgressAdapter extends RecyclerView.Adapter<ShowBuddiesProgressAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held as passed in; getItemCount and binding read it directly, so changes to the list show
     * only after the adapter is notified.
     */
    private final List<FitnessBuddiesProgressResponse.Data.BuddiesGoal> goals;

    public ShowBuddiesProgressAdapter(Context context, List<FitnessBuddiesProgressResponse.Data.BuddiesGoal> goals) {
        this.context = context;
        this.goals = goals;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.buddies_progress_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FitnessBuddiesProgressResponse.Data.BuddiesGoal goal = goals.get(position);
        holder.name.setText(goal.buddy != null && goal.buddy.name != null ? goal.buddy.name : "");
        if (goal.buddy != null && !CloveUtils.isNullOrEmpty(goal.buddy.dpUrl)) {
            Glide.with(context).load(goal.buddy.dpUrl).apply(new RequestOptions().circleCrop()
                    .placeholder(R.drawable.profile)).into(holder.icon);
        } else {
            // Without a picture URL the placeholder is set directly so a recycled row does not
            // keep another buddy's picture.
            holder.icon.setImageResource(R.drawable.profile);
        }

        FitnessBuddiesProgressResponse.Data.BuddiesGoal.Goal walkGoal = null;
        if (goal.goals != null) {
            for (FitnessBuddiesProgressResponse.Data.BuddiesGoal.Goal g : goal.goals) {
                // Only the first matching entry counts; a null activityType never matches, since
                // equalsIgnoreCase returns false for null.
                if ("WALK".equalsIgnoreCase(g.activityType)) {
                    walkGoal = g;
                    break;
                }
            }
        }
        // Clearing text and bar here keeps a recycled row from showing another buddy's walk
        // progress.
        if (walkGoal == null) {
            holder.progressText.setText("");
            holder.progress.setProgress(0);
            return;
        }
        // Missing values show as 0 in the text; values that don't parse still appear as received.
        String achieved = walkGoal.targetAchieved != null ? walkGoal.targetAchieved : "0";
        String target = walkGoal.target != null ? walkGoal.target : "0";
        holder.progressText.setText(context.getString(R.string.buddies_walk_progress, achieved, target));
        float targetValue = toFloat(target);
        // Example: achieved 4500 and target 6000 give 75; achieved 7000 and target 5000 give 140,
        // capped to 100; a target of 0 or one that doesn't parse gives 0 and avoids dividing by
        // zero. The cast drops any fraction.
        holder.progress.setProgress(targetValue > 0 ? (int) Math.min(100, toFloat(achieved) * 100 / targetValue) : 0);
    }

    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ProgressBar progress;
        final TextView progressText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.buddy_icon);
            name = itemView.findViewById(R.id.buddy_name);
            progress = itemView.findViewById(R.id.goal_progress);
            progressText = itemView.findViewById(R.id.goal_text);
            name.setTypeface(FontUtils.getTitleTypeface(context));
            progressText.setTypeface(FontUtils.getBodyTypeface(context));
        }
    }
}
