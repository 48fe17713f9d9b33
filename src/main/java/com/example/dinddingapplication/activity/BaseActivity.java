/*
 * Empty base activity that adds nothing to AppCompatActivity.
 */
package com.example.dinddingapplication.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
