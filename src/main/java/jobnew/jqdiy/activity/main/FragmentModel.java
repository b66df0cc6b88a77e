/*
 * Pairs a title resource id with the Fragment shown under it on the main screen.
 */
package jobnew.jqdiy.activity.main;

import android.support.v4.app.Fragment;

/*
 * 主页中的Fragment实体类
 *
 * 用于封装 界面标题 和 Fragment
 */

public class FragmentModel {

    public int mTitle;
    public Fragment mFragment;

    public FragmentModel(int title,Fragment fragment){
        this.mTitle=title;
        this.mFragment=fragment;
    }
}
