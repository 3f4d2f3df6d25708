package com.ralnoren.video.status3.c;

/**
 * The "Swaminarayan" tab's page.
 */
public class SwaminarayanFragment extends VideoListFragment
{
    public SwaminarayanFragment() {
        // Android recreates fragments through this no-argument constructor; the category is fixed
        // here.
        super("Swaminarayan");
    }
}
