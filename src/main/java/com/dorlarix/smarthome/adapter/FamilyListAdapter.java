/*
 * Renders family members as rows showing a home icon and name and a member icon and name, using
 * the layout id passed to the constructor. The row widgets are found once, when a row is inflated,
 * and cached in a ViewHoler stored as the view's tag, so recycled rows skip the lookups. Both
 * icons come from BaseData.icoMap: the home icon is keyed by the home code as a string and the
 * member icon by the family code, and each has a default drawable when there is no entry.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.FamilyItem;
import com.dorlarix.smarthome.ui.BaseData;

import java.util.List;

public class FamilyListAdapter extends BaseAdapter{

	private Context context;
	private List<FamilyItem> familyItems;
    private int resourceId;
	/**
	 * The list is stored by reference, so later changes made through the caller's reference are
	 * what getCount and getView read.
	 */
	public FamilyListAdapter(Context context,List<FamilyItem> familyItems,int resourceId){
		this.context=context;
		this.familyItems=familyItems;
        this.resourceId=resourceId;
	}


	@Override
	public int getCount() {
		return familyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return familyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        ViewHoler vHoler=null;
        FamilyItem item=familyItems.get(position);
        if(convertView==null){
            // Inflated with no parent, and the tag set below is what lets a recycled view skip the
            // findViewById calls.
            view=LayoutInflater.from(context).inflate(resourceId, null);
            vHoler=new ViewHoler();
            vHoler.homeIconIv=(ImageView) view.findViewById(R.id.family_item_home_iconIv);
            vHoler.homeNameTv=(TextView) view.findViewById(R.id.family_item_homeNameTv);

            vHoler.personIconIv=(ImageView) view.findViewById(R.id.family_item_person_iconIv);
            vHoler.personNameTv=(TextView) view.findViewById(R.id.family_item_personTv);
            view.setTag(vHoler);
        }else{
            view=convertView;
            vHoler=(ViewHoler) view.getTag();
        }

        vHoler.homeNameTv.setText(item.getHomeName());
        // The home icon is looked up by homeCode converted to a string. A code without an icon
        // entry shows home_icon_1.
        Integer homeIcon = BaseData.icoMap.get(String.valueOf(item.getHomeCode()));
        vHoler.homeIconIv.setImageResource(homeIcon != null ? homeIcon : R.drawable.home_icon_1);

        String familyCode=item.getFamilyCode();
        // A null code, the code "0" and a code with no icon entry all show family_unkown.
        if(familyCode==null||"0".equals(familyCode)||BaseData.icoMap.get(familyCode)==null){
        	vHoler.personIconIv.setImageResource(R.drawable.family_unkown);
        }else{
        	vHoler.personIconIv.setImageResource(BaseData.icoMap.get(familyCode));
        }

        String familyName=item.getFamilyName();

        // A null or empty name falls back to a fixed placeholder text.
        if(!TextUtils.isEmpty(familyName)){
        	vHoler.personNameTv.setText(familyName);
        }else{
        	vHoler.personNameTv.setText("家庭成员未知");
        }
        return view;
    }

    /**
     * Holds the four row widgets found at inflate time. getView casts every convertView's tag to
     * this type, so convertView must come from this adapter.
     */
    class ViewHoler{
    	ImageView homeIconIv;
    	TextView homeNameTv;
    	ImageView personIconIv;
    	TextView personNameTv;
    }
}
