/*
 * Drives an expandable list of fitness-buddy entries grouped under section titles. groupTitles
 * fixes the group order, and each title is the key for that group's list in buddiesByGroup, so the
 * two must agree. getGroupView draws a header with an arrow and a child-count badge, while
 * getChildView fills a row whose text, image and two buttons depend on which section the row is
 * in. Each button tap logs an analytics tap event and then passes a request or record id to the
 * OnOptionSelectedListener given at construction.
 */
package com.renvaria.android.sfband.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.model.FitnessBuddyData;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;

import java.util.HashMap;
import java.util.List;

public class ManageBuddiesAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groupTitles;
	/**
	 * Keyed by the same strings held in groupTitles; every title needs an entry here for its rows
	 * to be looked up.
	 */
	private HashMap<String, List<FitnessBuddyData>> buddiesByGroup;
	private OnOptionSelectedListener listener;

	public ManageBuddiesAdapter(Context context,
			OnOptionSelectedListener listener, List<String> groupTitles,
			HashMap<String, List<FitnessBuddyData>> buddiesByGroup) {
		this.context = context;
		this.groupTitles = groupTitles;
		this.buddiesByGroup = buddiesByGroup;
		this.listener = listener;
	}

	/**
	 * Resolves a row in two steps: the group position gives a title through groupTitles, the title
	 * gives a list through buddiesByGroup, and childPosition indexes that list.
	 */
	public FitnessBuddyData getBuddy(int groupPosition, int childPosition) {
		return this.buddiesByGroup.get(this.groupTitles.get(groupPosition))
				.get(childPosition);
	}

	public String getGroupName(int groupPosition) {
		return this.groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getBuddy(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the index within its group, so ids repeat across groups and shift when a
		// list changes, in line with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final FitnessBuddyData buddy = getBuddy(groupPosition, childPosition);
		// Rows are recycled, so every text, visibility and click listener below is set on each
		// call, not only after a fresh inflate.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.buddies_list_item, null);
		}

		TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
		TextView phoneNoTxt = (TextView) convertView.findViewById(R.id.phone);
		ImageView listImg = (ImageView) convertView.findViewById(R.id.image);
		TextView positiveButton = (TextView) convertView
				.findViewById(R.id.positive_button);
		TextView negativeButton = (TextView) convertView
				.findViewById(R.id.negative_button);

		nameTxt.setTypeface(FontUtils.getPrimaryTypeface(context));
		phoneNoTxt.setTypeface(FontUtils.getSecondaryTypeface(context));
		positiveButton.setTypeface(FontUtils.getPrimaryTypeface(context));
		negativeButton.setTypeface(FontUtils.getPrimaryTypeface(context));

		// This reset is needed because the friends branch hides the button, and a recycled row
		// from that branch would otherwise stay hidden in an invite section.
		positiveButton.setVisibility(View.VISIBLE);

		// Each of the three branches assigns this, and it is attached to the negative button once,
		// after the branches.
		final View.OnClickListener listeners;

		// The section is picked by comparing the group title without regard to case, so "Invites -
		// Received" also matches; any title other than the two invite strings falls through to the
		// friends branch.
		if (getGroupName(groupPosition).equalsIgnoreCase("INVITES - RECEIVED")) {
			nameTxt.setText(buddy.fromUserName);
			phoneNoTxt.setText(buddy.fromUserMobileNumber);
			// Received invites show the sender's profile fields, while sent invites show the
			// recipient's.
			Glide.with(context).load(buddy.fromUserDpUrl)
					.apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.circleCrop()
							.skipMemoryCache(true))
					.into(listImg);
			positiveButton.setText("ACCEPT");
			negativeButton.setText("REJECT");

			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticUtils.sendAnalyticsEvent(
							FirebaseEventParams.EventName.KH_TAP,
							FirebaseEventParams.ScreenName.INVITES_RECIEVED_SCREEN,
							FirebaseEventParams.ScreenName.BUDDY_SCREEN,
							FirebaseEventParams.UiElementName.ACCEPT_BUTTON,
							FirebaseEventParams.Description.ACCEPT, null);
					// The anonymous listener captures the buddy bound on this call; rebinding a
					// recycled row replaces it with a listener for the new buddy.
					listener.onAccept(buddy.requestId);
				}
			});
			listeners = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticUtils.sendAnalyticsEvent(
							FirebaseEventParams.EventName.KH_TAP,
							FirebaseEventParams.ScreenName.INVITES_RECIEVED_SCREEN,
							FirebaseEventParams.ScreenName.BUDDY_SCREEN,
							FirebaseEventParams.UiElementName.REJECT_BUTTON,
							FirebaseEventParams.Description.REJECT, null);
					listener.onReject(buddy.requestId);
				}
			};
		} else if (getGroupName(groupPosition)
				.equalsIgnoreCase("INVITES - SENT")) {
			// The name falls back from toUserName to toUserDisplayName, then to empty text, so a
			// recycled row never keeps a previous name.
			if (!CloveUtils.isNullOrEmpty(buddy.toUserName)) {
				nameTxt.setText(buddy.toUserName);
			}else if (!CloveUtils.isNullOrEmpty(buddy.toUserDisplayName)){
				nameTxt.setText(buddy.toUserDisplayName);
			} else {
				nameTxt.setText("");
			}

			phoneNoTxt.setText(buddy.toUserMobileNumber);
			// Only this branch sets a placeholder drawable for the image while it loads.
			Glide.with(context)
					.load(buddy.toUserDpUrl)
					.apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.circleCrop()
							.skipMemoryCache(true)
							.placeholder(R.drawable.profile_pic_placeholder))
					.into(listImg);
			positiveButton.setText("RE-INVITE");
			negativeButton.setText("DELETE");

			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticUtils.sendAnalyticsEvent(
							FirebaseEventParams.EventName.KH_TAP,
							FirebaseEventParams.ScreenName.INVITES_SENT_SCREEN,
							FirebaseEventParams.ScreenName.BUDDY_SCREEN,
							FirebaseEventParams.UiElementName.REINVITE_BUTTON,
							FirebaseEventParams.Description.REINVITE, null);
					listener.onReinvite(buddy.requestId, buddy);
				}
			});
			listeners = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticUtils.sendAnalyticsEvent(
							FirebaseEventParams.EventName.KH_TAP,
							FirebaseEventParams.ScreenName.INVITES_SENT_SCREEN,
							FirebaseEventParams.ScreenName.BUDDY_SCREEN,
							FirebaseEventParams.UiElementName.DELETE_BUTTON,
							FirebaseEventParams.Description.DELETE, null);
					listener.onDelete(buddy.requestId);
				}
			};
		}
		else {
			nameTxt.setText(buddy.displayName);
			phoneNoTxt.setText(buddy.mobileNumber);
			Glide.with(context)
					.load(buddy.dpUrl)
					.apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.circleCrop()
							.skipMemoryCache(true))
					.into(listImg);
			// Friends get a single action, so the positive button is hidden; it keeps whatever
			// click listener an earlier binding gave it.
			positiveButton.setVisibility(View.GONE);
			negativeButton.setText("UNFRIEND");
			listeners = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticUtils.sendAnalyticsEvent(
							FirebaseEventParams.EventName.KH_TAP,
							FirebaseEventParams.ScreenName.FITNESS_BUDDIES_SCREEN,
							FirebaseEventParams.ScreenName.BUDDY_SCREEN,
							FirebaseEventParams.UiElementName.UNFRIEND_BUTTON,
							FirebaseEventParams.Description.UNFRIEND, null);
					// Unfriend passes recordId, while the invite actions pass requestId.
					listener.onUnfriend(buddy.recordId);
				}
			};
		}
		negativeButton.setOnClickListener(listeners);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.buddiesByGroup.get(this.groupTitles.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupName(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = getGroupName(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.buddies_list_group, null);
		}

		TextView header = (TextView) convertView.findViewById(R.id.title);
		TextView count = (TextView) convertView
				.findViewById(R.id.notification_count);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		header.setTypeface(FontUtils.getTitleTypeface(context));
		count.setTypeface(FontUtils.getPrimaryTypeface(context));
		header.setText(headerTitle);

		// The arrow turns 180 degrees while the group is expanded and returns to 0 when it is
		// collapsed.
		float rotation = isExpanded ? 180 : 0;
		arrow.setRotation(rotation);

		// The badge shows the child count, so a group with 3 pending invites shows "3"; an empty
		// group hides the badge rather than showing 0.
		if (getChildrenCount(groupPosition) > 0) {
			count.setVisibility(View.VISIBLE);
			count.setText(String.valueOf(getChildrenCount(groupPosition)));
		} else {
			count.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Implemented by the host; each callback receives the id taken from the FitnessBuddyData of
	 * the tapped row.
	 */
	public interface OnOptionSelectedListener {
		void onUnfriend(int recordId);

		void onDelete(int requestId);

		void onReject(int requestId);

		void onReinvite(int requestId, FitnessBuddyData buddy);

		void onAccept(int requestId);
	}
}
