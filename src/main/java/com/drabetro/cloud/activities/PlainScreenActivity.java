/*
 * Base for pages that show a single line of text. Subclasses supply it through getScreenTitle, and
 * initView puts it into plain_title. The data hook, the hook after view setup and click handling
 * are left empty.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.wondertek.cj_yun.R;

/**
 * 只显示传入内容（标题或名称）的页面
 */
public abstract class PlainScreenActivity extends BaseActivity {

    protected abstract String getScreenTitle();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView title = findView(R.id.plain_title);
        // getScreenTitle is called during initView, so subclasses read intent extras or shared
        // state at that point.
        title.setText(getScreenTitle());
        findView(R.id.plain_root).setOnTouchListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
