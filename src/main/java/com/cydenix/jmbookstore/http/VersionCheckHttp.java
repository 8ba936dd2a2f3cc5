package com.cydenix.jmbookstore.http;

import android.content.Context;

import com.cydenix.jmbookstore.object.Http;

/** Declared for the splash screen, which holds one but makes no call on it. */
public class VersionCheckHttp extends Http {

    public VersionCheckHttp(Context context, boolean shouldDecrypt) {
        super(context, shouldDecrypt);
    }
}
