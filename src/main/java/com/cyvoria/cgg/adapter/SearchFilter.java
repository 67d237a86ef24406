/*
 * Narrows an employee list to entries whose name or department begins with the typed text,
 * ignoring case.
 */
package com.cyvoria.cgg.adapter;

import android.widget.Filter;

import com.cyvoria.cgg.data.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchFilter extends Filter {


    private List<EmployeeInfo> original;
    private List<EmployeeInfo> filtered;

    public SearchFilter(List<EmployeeInfo> original) {

        this.original = original;

    }


    @Override

    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults results = new FilterResults();

        // A null or empty constraint returns the whole original list. Otherwise a fresh list is
        // built on each call, so an earlier result is left unchanged. Example: "sa" matches a
        // department "Sales", because both sides are upper-cased before the prefix test.
        if (constraint != null && constraint.length() != 0) {

            filtered = new ArrayList<>();

            for (EmployeeInfo item : original) {

                if (item.getName().toUpperCase().startsWith(constraint.toString().toUpperCase()) || item.getDepartment().toUpperCase().startsWith(constraint.toString().toUpperCase())) {

                    filtered.add(item);

                }

            }


            results.values = filtered;

            results.count = filtered.size();

        } else {

            results.values = original;

            results.count = original.size();

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {


    }
}
