/*
 * Shows a fixed end-of-life screen from its layout and does nothing else.
 */
package com.aws.android.app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.elite.R;

public class EndOfLifeActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_of_life);
    }
}
