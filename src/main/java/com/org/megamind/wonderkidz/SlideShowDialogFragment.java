/*
 * Shows the gallery's images one per page in a full-screen dialog. onCreateView reads the list and
 * the start index from the arguments. A ViewPager with an inner adapter then inflates one
 * ImageView per page and loads its URL with Glide. The adapter reads the fragment's images field,
 * so that field must be set before the pager gets its adapter.
 */
package com.org.megamind.wonderkidz;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen slide show of the gallery: "images" (the DataModel list) and "position" come in its
 * arguments; it opens on that image and swipes through the rest.
 */
public class SlideShowDialogFragment extends DialogFragment {

    private ArrayList<DataModel> images;

    public static SlideShowDialogFragment newInstance() {
        return new SlideShowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, before the dialog is built, so the full-screen theme applies to
        // it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        images = (ArrayList<DataModel>) getArguments().getSerializable("images");
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Without a "position" argument, getInt returns 0, the first image. Passing false skips
        // the scroll animation.
        viewPager.setCurrentItem(getArguments().getInt("position"), false);
        return view;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.image_fullscreen_preview, container, false);
            Glide.with(SlideShowDialogFragment.this).load(images.get(position).getmData()).into(imageView);
            container.addView(imageView);
            // The page's view is its own key. That is why isViewFromObject compares by identity
            // and destroyItem removes the key as a view.
            return imageView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
