/*
 * Inflates the start layout and wires its only button. Every tap launches a new home_activity with
 * no extras.
 */
package com.elderex.naturephotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First screen after the splash. Its start button opens home_activity.
 */
public class Start_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Start_Activity.this, home_activity.class));
            }
        });
    }
}
