/*
 * Lists employees by name and department in an AdapterView and narrows them with a
 * case-insensitive text search. getFilter builds one MySearchFilter over the list held at that
 * moment. Each search scans that list, replaces lists with the matches and passes them to the
 * UpdateCallBack. refresh swaps in a copy of new data and drops the filter, so the next search
 * covers the new data.
 */
package com.cyvoria.cgg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

public class WhoListAdapter extends BaseAdapter implements Filterable {

    private UpdateCallBack callBack;

    private Context context;

    /**
     * The list now on screen: first the constructor's list, then a filter's match list or the copy
     * made by refresh.
     */
    private ArrayList<EmployeeInfo> lists;
    private MySearchFilter filter;

    public WhoListAdapter(Context context, ArrayList<EmployeeInfo> lists, UpdateCallBack updateCallBack) {
        this.callBack = updateCallBack;
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout parameters of the row's root element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.who_item, null);
            holder.name = convertView.findViewById(R.id.name);
            holder.department = convertView.findViewById(R.id.department);
            // The holder is stored in the tag so a recycled view skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(lists.get(position).getName());
        holder.department.setText(lists.get(position).getDepartment());
        return convertView;
    }

    public void refresh(ArrayList<EmployeeInfo> newList) {
        lists.clear();
        // A shallow copy, so later adds or removes on newList do not reach the adapter. Dropping
        // filter makes the next getFilter() search the new data.
        lists = (ArrayList<EmployeeInfo>) newList.clone();
        filter = null;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView head;
        public TextView name;
        public TextView department;
    }


    public interface UpdateCallBack {
        void updateData(ArrayList<EmployeeInfo> newList);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter keeps the list reference it was given, so later searches start from that
            // full set and not from the narrowed lists.
            filter = new MySearchFilter(lists);
        }
        return filter;
    }


    private class MySearchFilter extends Filter {
        private List<EmployeeInfo> original;

        public MySearchFilter(List<EmployeeInfo> original) {
            this.original = original;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty or null query returns that whole list.
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();
            } else {
                List<EmployeeInfo> matches = new ArrayList<>();
                for (EmployeeInfo employeeInfo : original) {
                    // Both sides are upper-cased, so "ale" matches a department "Sales"; a match
                    // in the name or the department alone is enough.
                    if (employeeInfo.getName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            employeeInfo.getDepartment().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        matches.add(employeeInfo);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread after performFiltering has run on a worker
            // thread, so the adapter list changes only here.
            lists = (ArrayList<EmployeeInfo>) results.values;
            callBack.updateData(lists);
            notifyDataSetChanged();
        }
    }
}
