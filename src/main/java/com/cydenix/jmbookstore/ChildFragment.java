package com.cydenix.jmbookstore;

import android.os.Bundle;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTFragment;

/** A PMTFragment for one part of the main screen (a menu or a page), named by its tag. */
public class ChildFragment extends PMTFragment {

    public static ChildFragment newInstance(String tag, ViewInterface view, PresenterInterface presenter) {
        ChildFragment fragment = new ChildFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        fragment.setArguments(arguments);
        fragment.setViewAndPresenter(view, presenter);
        return fragment;
    }
}
