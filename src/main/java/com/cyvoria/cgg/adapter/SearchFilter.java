package com.cyvoria.cgg.adapter;

import android.widget.Filter;

import com.cyvoria.cgg.data.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters employees whose name or department starts with the typed text, ignoring case.
 */
public class SearchFilter extends Filter {


    private List<EmployeeInfo> lists;
    private List<EmployeeInfo> mLists;

    public SearchFilter(List<EmployeeInfo> list) {

        this.lists = list;

    }


    @Override

    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults newFilter = new FilterResults();

        // A null or empty constraint returns the original list object itself as the result, not a
        // copy.
        if (constraint != null && constraint.length() != 0) {

            mLists = new ArrayList<>();

            for (EmployeeInfo item : lists) {

                if (item.getName().toUpperCase().startsWith(constraint.toString().toUpperCase()) || item.getDepartment().toUpperCase().startsWith(constraint.toString().toUpperCase())) {

                    mLists.add(item);

                }

            }


            newFilter.values = mLists;

            newFilter.count = mLists.size();

        } else {

            newFilter.values = lists;

            newFilter.count = lists.size();

        }
        return newFilter;
    }

    /**
     * Results are not applied to any adapter in this class.
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {


    }
}
