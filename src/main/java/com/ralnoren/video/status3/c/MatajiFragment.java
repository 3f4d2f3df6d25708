package com.ralnoren.video.status3.c;

/**
 * The "Mataji" tab's page.
 */
public class MatajiFragment extends VideoListFragment
{
    public MatajiFragment() {
        // Android recreates fragments through this no-argument constructor, so the category is
        // fixed here.
        super("Mataji");
    }
}
