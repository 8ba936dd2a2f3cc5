package com.cydenix.jmbookstore.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

/** The splash screen: a background colour and the splash picture. */
public class SplashView extends ViewInterface {

    private View root;
    private ImageView splashImage;

    @Override
    public void findView(View layoutView) {
        root = layoutView.findViewById(R.id.splash_root);
        splashImage = layoutView.findViewById(R.id.img_splash);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.splash_layout;
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    /** Glide loads the picture; the listener hears when it is shown or has failed. */
    public void setSplashScreen(int drawableRes, RequestListener<Drawable> listener) {
        Glide.with(getContext()).load(drawableRes).listener(listener).into(splashImage);
    }

    public View getSplashView() {
        return splashImage;
    }
}
