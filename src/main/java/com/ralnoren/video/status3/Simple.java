package com.ralnoren.video.status3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The screen between the start screen and the tabs: its one button opens MainActivity.
 */
public class Simple extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        // btnOpen must be in activity_simple, or findViewById gives null and onCreate throws.
        findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity's back opens a new Simple, so none is left below it.
                startActivity(new Intent(Simple.this, MainActivity.class));
                // Closing here and reopening from MainActivity's back means only one Simple ever
                // exists at a time.
                finish();
            }
        });
    }
}
