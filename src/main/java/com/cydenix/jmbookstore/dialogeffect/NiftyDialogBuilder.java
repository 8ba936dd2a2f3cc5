/*
 * Builds and shows a full-width dialog around a view/presenter pair, with fluent setters that pick
 * the outside-touch rule, the two effects and their duration before show. show sizes the window
 * and slides the hosted layout in; dismiss slides it out and closes the dialog when the slide
 * ends.
 */
package com.cydenix.jmbookstore.dialogeffect;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

/**
 * A dialog that hosts a view/presenter pair the way PMTFragment does, entering with its start
 * effect and leaving with its end effect.
 */
public class NiftyDialogBuilder extends Dialog {

    private final Context context;
    /**
     * In ms; it stays 0 until withDuration is called, and at 0 the effects jump straight to their
     * end.
     */
    private int duration;
    private Effectstype startEffect;
    private Effectstype endEffect;
    private View layout;

    /**
     * Makes a new dialog on each call, not a shared one.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView, which setViewAndPresenterInterface calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withStartEffect(Effectstype effect) {
        startEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withEndEffect(Effectstype effect) {
        endEffect = effect;
        return this;
    }

    /** The view's layout, then findView, then the presenter gets the view, LayoutUpdate and onSuperViewCreated. */
    public NiftyDialogBuilder setViewAndPresenterInterface(ViewInterface viewInterface, PresenterInterface presenter) {
        // The context goes in before inflating, and findView runs before presenter.setView, so
        // LayoutUpdate and onSuperViewCreated find the view's widgets already looked up.
        viewInterface.setContext(context);
        viewInterface.setPresenter(presenter);
        layout = viewInterface.getLayoutRes() != 0
                ? LayoutInflater.from(context).inflate(viewInterface.getLayoutRes(), null)
                : viewInterface.getLayoutView();
        viewInterface.findView(layout);
        presenter.setView(viewInterface);
        presenter.LayoutUpdate();
        presenter.onSuperViewCreated();
        setContentView(layout);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, once the window is up, so the dialog spans the screen's width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (startEffect != null) startEffect.animate(layout, duration, null);
    }

    /** Plays the end effect, then closes. */
    @Override
    public void dismiss() {
        // With no end effect, or when the dialog isn't showing, it closes at once; otherwise
        // super.dismiss runs as the end action of the slide down.
        if (endEffect == null || !isShowing()) super.dismiss();
        else endEffect.animate(layout, duration, super::dismiss);
    }
}
