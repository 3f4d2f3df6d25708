package com.ralnoren.video.status3.c;

/**
 * The "SaiBaba" tab's page.
 */
public class SaibabaFragment extends VideoListFragment
{
    public SaibabaFragment() {
        // Android recreates fragments through this no-argument constructor; the category is fixed
        // here.
        super("SaiBaba");
    }
}
