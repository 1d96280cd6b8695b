/*
 * Plain holder for an uploaded file's url and file_identifier; both read null until set.
 */
package com.drabetro.cloud.entities;

/**
 * 上传后的文件
 */
public class FileEntity {
    private String url;
    private String file_identifier;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
