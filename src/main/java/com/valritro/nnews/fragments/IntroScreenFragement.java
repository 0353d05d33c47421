/*
 * An intro slide that shows a title, body text, an optional image and a background colour, all
 * passed as arguments by one of two factory methods. onCreate copies the arguments into fields,
 * and onCreateView applies them. For the image and colour resources, 0 means "not given".
 */
package com.valritro.nnews.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valritro.nnews.R;

public class IntroScreenFragement extends Fragment {
    private String title;
    private String body;
    /**
     * Drawable resource id; 0 leaves the layout's own image in place.
     */
    private int drawableRes;
    /**
     * A colour resource id, not a colour value, since it is passed to getColor; 0 selects the
     * default green.
     */
    private int backgroundColor;

    public static IntroScreenFragement newInstance(String title, String body ,int drawableRes, int backgroundColor) {
        IntroScreenFragement fragment = new IntroScreenFragement();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        args.putInt("drawable",drawableRes);
        args.putInt("background",backgroundColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This factory leaves "background" unset, so onCreate's default of 0 picks the green
     * background.
     */
    public static IntroScreenFragement newInstance(String title, String body ,int drawableRes) {
        IntroScreenFragement fragment = new IntroScreenFragement();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        args.putInt("drawable",drawableRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            body = getArguments().getString("body");
            drawableRes = getArguments().getInt("drawable");
            backgroundColor = getArguments().getInt("background",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_screen_fragement, container, false);
        ImageView imageView = view.findViewById(R.id.introImageView);
        TextView titleTextView = view.findViewById(R.id.introTitle);
        TextView bodyTextView = view.findViewById(R.id.introBody);

        titleTextView.setText(title);
        bodyTextView.setText(body);
        if(drawableRes != 0) {
            imageView.setImageDrawable(getResources().getDrawable(drawableRes));
        }
        // Resource ids are nonzero, so 0 can only mean that no colour was given.
        if(backgroundColor == 0){
            view.setBackground(getResources().getDrawable(R.color.md_green_400));
        }else{
            view.setBackgroundColor(getResources().getColor(backgroundColor));
        }

        return view;

    }
}
