/*
 * Runs a view/presenter pair inside a fragment, passing the lifecycle callbacks on to the pair.
 * setViewAndPresenter must be called before the fragment's view is made. Without a view interface
 * no layout is made, and every callback that uses the view skips it.
 */
package com.cydenix.jmbookstore.object;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

/**
 * A fragment that hosts a view/presenter pair the way PMTActivity does: the view's layout, then
 * findView, then the presenter gets the view, LayoutUpdate and onSuperViewCreated.
 */
public class PMTFragment extends Fragment {

    private ViewInterface viewInterface;
    private PresenterInterface presenter;

    public void setViewAndPresenter(ViewInterface viewInterface, PresenterInterface presenter) {
        this.viewInterface = viewInterface;
        this.presenter = presenter;
    }

    public PresenterInterface getPresenter() {
        return presenter;
    }

    public ViewInterface getViewInterface() {
        return viewInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view.
        if (viewInterface == null) return null;
        viewInterface.setContext(getActivity());
        viewInterface.setPresenter(presenter);
        // A nonzero layout resource is inflated without attaching it to the container; zero falls
        // back to the view interface's own ready-made View.
        View layout = viewInterface.getLayoutRes() != 0
                ? inflater.inflate(viewInterface.getLayoutRes(), container, false)
                : viewInterface.getLayoutView();
        viewInterface.findView(layout);
        // The presenter gets its view only after findView has run, so LayoutUpdate and
        // onSuperViewCreated come after the widgets are found.
        if (presenter != null) {
            presenter.setView(viewInterface);
            presenter.LayoutUpdate();
            presenter.onSuperViewCreated();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewInterface != null) {
            viewInterface.FocusPage();
            viewInterface.onResume();
        }
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause runs in the reverse order of resume: the presenter first, then the view.
        if (presenter != null) presenter.onPause();
        if (viewInterface != null) {
            viewInterface.notFocusPage();
            viewInterface.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) presenter.onConfigurationChanged();
    }

    @Override
    public void onDestroyView() {
        // The view interface is torn down before the fragment's own view is destroyed.
        if (viewInterface != null) viewInterface.destroyView();
        super.onDestroyView();
    }
}
