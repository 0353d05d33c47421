/*
 * Shows one image that Glide loads from a URL passed in through the fragment's arguments. A button
 * downloads the same URL as a bitmap and sets it as the device wallpaper, and a toast reports
 * whether that worked. newInstance must be used so that onCreate finds the URL.
 */
package com.valritro.nnews.fragments;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valritro.nnews.R;

import java.io.IOException;

public class ImageFragment extends Fragment {
    /**
     * Key under which newInstance stores the URL and onCreate reads it back.
     */
    private static final String ARG_IMAGE = "ARG_IMAGE";
    private ImageView imageView;
    private String imageUrl;
    private Button wallpaperButton;

    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, imageUrl);
        // Keeping the URL in the arguments bundle lets it be restored if the system recreates the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, imageUrl stays null.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);

        imageView = view.findViewById(R.id.imageView);
        wallpaperButton = view.findViewById(R.id.wallpaperBtn);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
         setWallpaper();
            }
        });
        // This load is bound to the activity, while the wallpaper load below is bound to this
        // fragment.
        Glide.with(getActivity()).load(imageUrl).into(imageView);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    private void setWallpaper() {
        Toast.makeText(getActivity(),"Please wait...",Toast.LENGTH_SHORT).show();
        // Using simple target from glide to set as wallpaper. The load is tied to this fragment, so
        // it is cleared when the fragment goes.

        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        // asBitmap() makes Glide deliver a Bitmap, so the cast of the raw target's
                        // Object holds.
                        setAsWallpaper((Bitmap) resource,transition);
                    }

                    public void setAsWallpaper(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition){
                       try{
                           WallpaperManager wp = WallpaperManager.getInstance(getContext());
                           // setBitmap can throw IOException; the catch reports the failure in a
                           // toast instead of crashing.
                           wp.setBitmap(resource);
                           Toast.makeText(getActivity(),"Wallpaper set successfully",Toast.LENGTH_SHORT).show();
                       }catch (IOException e){
                           e.printStackTrace();
                           Toast.makeText(getActivity(),"Wallpaper not set",Toast.LENGTH_SHORT).show();
                       }
                    }
                });
    }
}
