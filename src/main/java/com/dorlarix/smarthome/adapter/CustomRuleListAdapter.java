/*
 * Lists custom rules, with each row showing the rule name, an enabled or disabled label taken from
 * the enable flag, and a sentence describing the rule's linkage condition built from its cond
 * string. setResourceId switches the row layout, and the second layout marks the row at
 * delPosition with the selected image. getLDSateText picks the wording by the cond prefix and
 * hands motion and temperature/humidity conditions to parseHWCond and parseWSDCond.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.CustomRuleSet;
import com.beldelix.app.util.BaseCustomAdapter;
import com.beldelix.app.util.ViewHolder;

import java.util.List;

/**
 * 自定义规则列表适配器
 *
 */
public class CustomRuleListAdapter extends BaseCustomAdapter{

	private List<CustomRuleSet> items;
	/**
	 * -1 means no row is marked. It is compared with positions only while the second row layout is
	 * active.
	 */
	private int delPosition=-1;
	private int resourceId;
	private int oldResourceId;

	public CustomRuleListAdapter(Context context) {
		super(context);
	}

	public List<CustomRuleSet> getItems() {
		return items;
	}

	public void setItems(List<CustomRuleSet> items) {
		this.items = items;
	}

	public void setDelPosition(int position){
		this.delPosition=position;
	}

	public int getDelPosition(){
		return delPosition;
	}

	public void setResourceId(int resId){
		// Keeps the previous layout id so getView can tell that the layout has changed. While
		// oldResourceId is still 0, no layout was set before, and recycled views are reused.
		this.oldResourceId=this.resourceId;
		this.resourceId=resId;
	}

	@Override
	public int getCount() {
		return (items==null?0:items.size());
	}

	@Override
	public Object getItem(int position) {
		return (items==null?null:items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return (items==null?0:position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomRuleSet item=items.get(position);
		View view=null;
		// oldResourceId changes only inside setResourceId, so after a switch every call inflates a
		// new row until setResourceId is given the same id twice in a row. Until then no
		// convertView from either layout is reused.
		if(convertView==null||(resourceId!=oldResourceId&&oldResourceId!=0)){
			view=inflateView(resourceId);
		}else{
			view=convertView;
		}
		TextView ruleNameTv=(TextView)ViewHolder.get(view, R.id.item_of_rule_list_ruleNameTv);
		ruleNameTv.setText(item.getName());
		TextView ruleEnableTv=(TextView)ViewHolder.get(view, R.id.item_of_rule_list_enable_stateTv);
		if("yes".equals(item.getEnable()))
			ruleEnableTv.setText("启用");
		else
			ruleEnableTv.setText("禁用");
		TextView ldStateTv=(TextView)ViewHolder.get(view, R.id.item_of_rule_list_ld_stateTv);
		ldStateTv.setText(getLDSateText(item.getScene(),item.getCond()));
		// Only the row at delPosition in the second layout gets its image set here. Every other
		// row keeps the image its view already shows.
		if(resourceId==R.layout.item_of_custom_rule_listview2&&position==delPosition){
			ImageView selIv=(ImageView) view.findViewById(R.id.item_of_rule_list_selectIv);
			selIv.setImageResource(R.drawable.item_selected);
		}
		return view;
	}

	private String getLDSateText(String scene,String cond){
		// An empty scene or cond gives no text at all. A cond with an unrecognised prefix still
		// yields the trailing suffix on its own.
		if(TextUtils.isEmpty(scene) || TextUtils.isEmpty(cond))
			return "";
		StringBuilder builder=new StringBuilder();
		if(cond.startsWith("mc")){//门磁
			// For these on/off sensors, a cond ending in "off" and one ending in "on" select
			// opposite messages. Any other ending adds nothing before the suffix.
			if(cond.endsWith("off"))
				builder.append("门磁打开");
			else if(cond.endsWith("on"))
				builder.append("门磁关闭");
		}else if(cond.startsWith("yg")){//烟感
			if(cond.endsWith("off"))
				builder.append("有烟雾");
			else if(cond.endsWith("on"))
				builder.append("无烟雾");
		}else if(cond.startsWith("ls")){//漏水
			if(cond.endsWith("off"))
				builder.append("漏水");
			else if(cond.endsWith("on"))
				builder.append("未漏水");
		}else if(cond.startsWith("sf")){//user
			if(cond.endsWith("off"))
				builder.append("外出");
			else if(cond.endsWith("on"))
				builder.append("在家");
		}else if(cond.startsWith("hw")){//hw
			builder.append(parseHWCond(cond));
		}else if(cond.startsWith("wd")){//wd or sd
			builder.append(parseWSDCond(cond));
		}

		builder.append("时触发");
		return builder.toString();
	}

	/**
	 * 解析有无人状态
	 * @param cond
	 */
	private String parseHWCond(String cond){
		if(cond==null)
			return null;
		StringBuilder builder=new StringBuilder();
		// The string is split at the first "wd": the part before it decides whether the motion
		// text is added, and the rest goes to parseWSDCond.
		if(cond.contains("wd") || cond.contains("sd")){//包含温湿度条件
			int index=cond.indexOf("wd");
			String hw=cond.substring(0,index);
			if(hw.contains("off"))
				builder.append("物体运动，");
			String wsdCond=cond.substring(index);
			builder.append(parseWSDCond(wsdCond));
		}else{
			if(cond.endsWith("off"))
				builder.append("物体运动");
		}
		return builder.toString();
	}

	/**
	 * 解析温度湿度条件
	 * @param cond
	 * @return
	 */
	private String parseWSDCond(String cond){
		if(cond==null)
			return null;
		// Expects two clauses joined by " || ", temperature first and humidity second. In each
		// clause, characters 0-1 are the field, character 2 is the comparison and the rest is the
		// threshold. For example, "wd<30 || sd>60" gives 温度<30℃，湿度>60%.
		String[] wsdConds=cond.split(" \\|\\| ");
		String wd=wsdConds[0].trim();
		String sd=wsdConds[1].trim();
		String wdCond=wd.substring(3).trim();
		String sdCond=sd.substring(3).trim();
		String wdLogic=wd.substring(2,3);
		String sdLogic=sd.substring(2,3);
		StringBuffer sb=new StringBuffer();
		sb.append("温度");
		if("<".equals(wdLogic))
			sb.append("<");
		else if(">".equals(wdLogic))
			sb.append(">");
		sb.append(wdCond+"℃，湿度");
		if("<".equals(sdLogic))
			sb.append("<");
		else if(">".equals(sdLogic))
			sb.append(">");
		sb.append(sdCond+"%");
		return sb.toString();
	}

}
