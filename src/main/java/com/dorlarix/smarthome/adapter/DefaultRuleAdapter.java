/*
 * Shows one row per SvrItem with its name, a rule suffix and bold text, reusing convertView when
 * one is given. The divider under a row is hidden for the last row and shown for every other row.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.SvrItem;
import com.beldelix.app.util.BaseCustomAdapter;

import java.util.ArrayList;
import java.util.List;

public class DefaultRuleAdapter extends BaseCustomAdapter {

    List<SvrItem> items = new ArrayList<SvrItem>();

    public DefaultRuleAdapter(Context context) {
        super(context);
    }

    public List<SvrItem> getItems() {
        return items;
    }

    public void setItems(List<SvrItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = inflateView(R.layout.item_of_rule);
        } else
            view = convertView;
        View bottomLine = view.findViewById(R.id.bootom_line);
        TextView ruleName = (TextView) view.findViewById(R.id.rule_name);
        // Set on every bind, so a recycled view is bold whichever layout state it came from.
        ruleName.getPaint().setFakeBoldText(true);
        SvrItem item = items.get(position);
        ruleName.setText(item.getName() + "规则");
        // Both branches set the visibility, because a recycled view keeps whatever visibility it
        // had at its earlier position.
        if (position == items.size() - 1) {
            bottomLine.setVisibility(View.INVISIBLE);
        } else
            bottomLine.setVisibility(View.VISIBLE);
        return view;
    }

}
