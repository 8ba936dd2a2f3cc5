package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.os.Bundle;

/** Reads the link the app was opened with (the "uri" extra that IntentExtraManager.startMainActivity puts). */
public class SchemeAnalysisManager {

    private final Context context;

    public static SchemeAnalysisManager getInstance(Context context) {
        return new SchemeAnalysisManager(context);
    }

    private SchemeAnalysisManager(Context context) {
        this.context = context;
    }

    /** Nothing to do without a link; a link goes to CodeAnalysisManager. */
    public void Analysis(Bundle extras) {
        String uri = extras == null ? null : extras.getString("uri");
        if (uri != null)
            CodeAnalysisManager.getInstance(context).Analysis(context, uri);
    }
}
