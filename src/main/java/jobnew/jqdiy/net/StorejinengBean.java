/*
 * Serializable holder of filter options: age, sex and height as id-value lists, plus service type
 * and car brand lists.
 */
package jobnew.jqdiy.net;

import java.io.Serializable;
import java.util.ArrayList;

import jobnew.jqdiy.bean.CarBrandList;
import jobnew.jqdiy.bean.ServeTypeParentList;

public class StorejinengBean implements Serializable {

    public ArrayList<KeyandValueBean> age;
    public ArrayList<KeyandValueBean> sex;
    public ArrayList<KeyandValueBean> height;
    public ArrayList<ServeTypeParentList> serveTypeParentList;

    public ArrayList<CarBrandList> carBrandList;
}
