package com.gallavik.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * One pager page: shows the asset image named by "imageName".
 */
public class PageFragment extends Fragment {

    /**
     * The activity's root layout is accepted as DetailsActivity hands it on; the page needs only
     * the image name.
     */
    public static PageFragment newInstance(String imageName, RelativeLayout layout) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("imageName", imageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        try {
            InputStream istr = getActivity().getAssets().open(getArguments().getString("imageName"));
            imageView.setImageBitmap(BitmapFactory.decodeStream(istr));
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
