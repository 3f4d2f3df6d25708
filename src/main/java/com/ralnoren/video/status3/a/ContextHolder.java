package com.ralnoren.video.status3.a;

import android.content.Context;

/**
 * Keeps the context that the start screen hands it.
 */
public class ContextHolder
{
    private final Context context;

    /**
     * Stores whatever it is given, null included.
     */
    public ContextHolder(Context context) {
        this.context = context;
    }
}
