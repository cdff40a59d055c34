/*
 * Displays one onboarding page: a title, body text and an illustration passed in when the fragment
 * is created. newInstance stores them in the argument bundle under "title", "content" and "image".
 * onCreate reads them back into fields, and onViewCreated writes them to the views with the title
 * and body typefaces. Because they live in the arguments and not only in fields, the system can
 * recreate the page with the same content.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.utils.FontUtils;

public class OnBoardingFragment extends Fragment {

    private String title;
    private String content;
    private int imageRes;
    private FirebaseEventParams.ScreenName splashScreenName = FirebaseEventParams.ScreenName.MAIN_SPLASH;
    private FirebaseEventParams.ScreenName launcherScreenName = FirebaseEventParams.ScreenName.PLATFORM_APP_LAUNCHER;

    public static OnBoardingFragment newInstance(String title, String content, int imageRes) {
        OnBoardingFragment fragment = new OnBoardingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        // Stored under "image", not under the parameter name, and onCreate must read the same key.
        args.putInt("image", imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults: null title and content, and image
        // resource 0.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            imageRes = getArguments().getInt("image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate, so the fields already hold the argument values.
        TextView titleView = view.findViewById(R.id.onBoarding_title);
        titleView.setText(title);
        titleView.setTypeface(FontUtils.getTitleTypeface(getActivity()));
        TextView contentView = view.findViewById(R.id.onBoarding_content);
        contentView.setText(content);
        contentView.setTypeface(FontUtils.getBodyTypeface(getActivity()));
        ImageView imageView = view.findViewById(R.id.onBoarding_illustration);
        imageView.setImageResource(imageRes);
    }
}
