/*
 * Sorts car brand lists into letter sections. A null or "#" sort letter counts as one equal group
 * that comes after every lettered entry.
 */
package jobnew.jqdiy.util;

import java.util.Comparator;

import jobnew.jqdiy.bean.CarBrandList;

/**
 * Orders car brands by their sort letter A-Z, with "#" (names that start with no letter) last.
 */
public class PinyinComparator implements Comparator<CarBrandList> {

    @Override
    public int compare(CarBrandList o1, CarBrandList o2) {
        String s1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String s2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        boolean other1 = "#".equals(s1);
        boolean other2 = "#".equals(s2);
        if (other1 || other2) {
            // Example: "#" against "B" returns 1, so "#" sorts after it; two "#" entries compare
            // as 0.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return s1.compareTo(s2);
    }
}
