package com.cydenix.jmbookstore.object;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * A stack of fragments shown one at a time in a container: replace hides the top and pushes,
 * pop removes the top, tells the listener and shows the one below. The root is not popped.
 */
public class FragmentStack {

    public interface OnFragmentRemovedListener {
        void onFragmentRemoved(Fragment fragment);
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final OnFragmentRemovedListener listener;
    private final ArrayList<Fragment> stack = new ArrayList<>();

    public FragmentStack(Context context, FragmentManager fragmentManager, int containerId, OnFragmentRemovedListener listener) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.listener = listener;
    }

    public void replace(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!stack.isEmpty()) transaction.hide(stack.get(stack.size() - 1));
        stack.add(fragment);
        transaction.add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Returns false at the root, where nothing is removed. */
    public boolean pop() {
        if (stack.size() <= 1) return false;
        Fragment top = stack.remove(stack.size() - 1);
        fragmentManager.beginTransaction().remove(top).show(stack.get(stack.size() - 1)).commitAllowingStateLoss();
        if (listener != null) listener.onFragmentRemoved(top);
        return true;
    }
}
