package com.welvilor.interactive.bajaj.allianz.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger app that this part only opens.
 */
public class ImageViewActivity extends AppCompatActivity {
}
