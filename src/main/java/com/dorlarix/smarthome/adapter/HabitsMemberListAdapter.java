/*
 * Shows family members with their behaviour-analysis status: an icon, a name, a fixed label and
 * how many analysis services are set up. The row widgets are cached in a ViewHolder tag when a row
 * is inflated. The count comes from the local database through DBService. memberEnable reads the
 * member's row first, and only if its flag is "yes" does getActNumber query four services, so each
 * bind runs up to five queries on the thread that calls getView.
 */
package com.dorlarix.smarthome.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.smarthome.R;
import com.dorlarix.smarthome.response.QueryMemberItem;
import com.dorlarix.smarthome.ui.BaseData;
import com.beldelix.app.db.DBService;

import java.util.List;

public class HabitsMemberListAdapter extends BaseAdapter{

	private Context context;
	private List<QueryMemberItem> memberItems;
	private int resourceId;

	public HabitsMemberListAdapter(Context context,List<QueryMemberItem> memberItems,int resourceId){
		this.context=context;
		this.memberItems=memberItems;
		this.resourceId=resourceId;
	}

	public void setItems(List<QueryMemberItem> memberItems){
		this.memberItems=memberItems;
	}

	@Override
	public int getCount() {
		return memberItems.size();
	}

	@Override
	public Object getItem(int position) {
		return memberItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		ViewHolder vHoler=null;
		QueryMemberItem item=memberItems.get(position);
		if(convertView==null){
			view=LayoutInflater.from(context).inflate(resourceId, null);
			vHoler=new ViewHolder();
			vHoler.personIconIv=(ImageView) view.findViewById(R.id.habits_family_item_person_iconIv);
			vHoler.personNameTv=(TextView) view.findViewById(R.id.habits_family_item_nameTv);
			vHoler.typeTv=(TextView) view.findViewById(R.id.habits_family_item_typeTv);
			vHoler.numberTv=(TextView) view.findViewById(R.id.habits_family_item_numberTv);
			view.setTag(vHoler);
		}else{
			view=convertView;
			vHoler=(ViewHolder) view.getTag();
		}
		String familyCode=item.getIconCode();
		// A null code, "0" or a code with no icon entry shows family_unkown; otherwise the mapped
		// drawable is used.
		if(familyCode==null||"0".equals(familyCode)||BaseData.icoMap.get(familyCode)==null){
			vHoler.personIconIv.setImageResource(R.drawable.family_unkown);
		}else{
			vHoler.personIconIv.setImageResource(BaseData.icoMap.get(familyCode));
		}
		String familyName=item.getName();
		// A null or empty name falls back to a fixed placeholder text.
		if(!TextUtils.isEmpty(familyName)){
			vHoler.personNameTv.setText(familyName);
		}else{
			vHoler.personNameTv.setText("家庭成员未知");
		}
		vHoler.typeTv.setText("行为分析:");
		int number=getActNumber(item);
		// For example, three lookups that return 2 show 已配置3个, while zero shows 未配置.
		if(number>0)
			vHoler.numberTv.setText("已配置"+number+"个");
		else
			vHoler.numberTv.setText("未配置");
		return view;
	}
	
	/**
	 * Caches the four row widgets found at inflate time. This inner class is the type used for the
	 * tags, and getView casts each recycled view's tag to it.
	 */
	class ViewHolder{
		ImageView personIconIv;
		TextView personNameTv;
		TextView typeTv;
		TextView numberTv;
	}

	/**
	 * Counts nothing unless the member has behaviour analysis enabled. ACT001 and ACT002 are
	 * checked per member, and ACT003 and ACT004 per gateway. A service counts when the lookup
	 * gives 2 (there and on).
	 */
	private int getActNumber(QueryMemberItem item){
		String memberId=item.getMemberId();
		// Member-level services are checked by memberId and gateway-level ones by this hg, so an
		// item needs both values for all four checks to match.
		String hg=item.getHg();
		int number=0;
		//首先判断是否启用了行为分析，再判断相关行为分析是否配置或订购了
		if(memberEnable(memberId)){
			DBService dbService=DBService.getInstance(context);
			int outRet=dbService.ContainServiceByMemberIdAndServiceId(memberId, "ACT001");
			if(outRet==2)
				number++;
			int actRet=dbService.ContainServiceByMemberIdAndServiceId(memberId, "ACT002");
			if(actRet==2)
				number++;
			int conRet=dbService.containSelectServiceByHgIdAndServiceId(hg, "ACT003");
			if(conRet==2)
				number++;
			int focusRet=dbService.containSelectServiceByHgIdAndServiceId(hg, "ACT004");
			if(focusRet==2)
				number++;
		}
		return number;
	}

	/**
	 * 判断该成员是否启用了行为分析
	 * @param memberId
	 * @return
	 */
	private boolean memberEnable(String memberId){
		DBService dbServ=DBService.getInstance(context);
		Cursor cursor = dbServ.selectMemberByMemberId(memberId);
		try {
			// Only the first returned row is read. A member with no row counts as not enabled.
			if(cursor.moveToNext()){
				// Column 6 of the member row is read as the enable flag, and only the exact value
				// "yes" passes.
				String actEnable=cursor.getString(6);
				if(!"yes".equals(actEnable))
					return false;
			}else{
				return false;
			}
		}finally{
			// The finally block closes the cursor on every path, including the early returns
			// above.
			if(cursor!=null)
				cursor.close();
		}
		return true;
	}
}
