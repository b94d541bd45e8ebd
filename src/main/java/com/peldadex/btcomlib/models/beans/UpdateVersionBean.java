/*
 * Serializable holder for the server's version info, with read-only access to the version code and
 * apk file name. Both stay null until something fills the private fields.
 */
package com.peldadex.btcomlib.models.beans;

import java.io.Serializable;

/**
 * 服务器上 version.json 的内容：版本号和 apk 文件名
 */
public class UpdateVersionBean implements Serializable {
    private String verCode;
    private String fileName;

    public String getVerCode() {
        return verCode;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "UpdateVersionBean{verCode=" + verCode + ", fileName=" + fileName + "}";
    }
}
