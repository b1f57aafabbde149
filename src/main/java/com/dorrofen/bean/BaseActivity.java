package com.dorrofen.bean;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that MainApplication keeps on its activity stack.
 */
public class BaseActivity extends AppCompatActivity {
}
