/*
 * Serializable holder for a single flag; BrokeItemBottomView shows the comment count only when a
 * non-null setting has it set to true.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 爆料模块设置
 */
public class NewsBrokeSettingItem implements Serializable {
    private boolean comment_open;

    public boolean isComment_open() {
        return comment_open;
    }

    public void setComment_open(boolean comment_open) {
        this.comment_open = comment_open;
    }
}
