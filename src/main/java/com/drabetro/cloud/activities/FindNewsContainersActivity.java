/*
 * Shows the string passed in the title extra.
 */
package com.drabetro.cloud.activities;

/**
 * 容器页
 */
public class FindNewsContainersActivity extends PlainScreenActivity {

    @Override
    protected String getScreenTitle() {
        return getIntent().getStringExtra("title");
    }
}
