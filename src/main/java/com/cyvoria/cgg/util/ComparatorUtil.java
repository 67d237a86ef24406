/*
 * Sorts EmployeeInfo objects by name through one shared raw Comparator; each argument is cast, so
 * other element types or a null name throw during the comparison.
 */
package com.cyvoria.cgg.util;

import com.cyvoria.cgg.data.EmployeeInfo;

import java.util.Comparator;

/**
 * description:定义比较器
 */

public class ComparatorUtil {
    public static Comparator employeeInfoComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            String name1 = ((EmployeeInfo) o1).getName();
            String name2 = ((EmployeeInfo) o2).getName();
            // String.compareTo compares UTF-16 code units, so the order is case-sensitive: "Zoe"
            // sorts before "adam".
            return name1.compareTo(name2);
        }
    };
}
