/*
 * All four values are strings, so versionCode needs parsing before any numeric comparison.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
    public String  apkUrl;//apk地址
    public String  versionCode;//版本号
    public String  versionName;//版本名
    public String  updLog;//更新日志
}
