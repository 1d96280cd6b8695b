/*
 * Shows the name of the MenuEntity passed in the MenuEntity extra; that extra must be present.
 */
package com.drabetro.cloud.activities;

import com.drabetro.cloud.entities.MenuEntity;

/**
 * 应用/服务菜单页
 */
public class ServerActivity extends PlainScreenActivity {

    @Override
    protected String getScreenTitle() {
        return ((MenuEntity) getIntent().getSerializableExtra("MenuEntity")).getName();
    }
}
