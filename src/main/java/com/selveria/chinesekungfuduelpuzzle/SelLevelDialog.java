/*
 * Shows a level picker dialog. Levels 1 to maxLevel are split into groups of ten and shown in an
 * expandable list. Group rows show a range label such as 11-20, and child rows show a reduced
 * puzzle picture and a formatted level label. Tapping a child row passes its level number to
 * SelectDialogListener.onOkClick and closes the dialog. The adapter reads the levelGroup list
 * built in the constructor, and child rows need the dialog's context to be a GameActivity.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class SelLevelDialog extends Dialog implements View.OnClickListener {
	private ExpandableListView exlv_level;
	private List<LevelGroupInfo> levelGroup = new Vector<LevelGroupInfo>();
	private Context context;
	private SelectDialogListener listener;

	public SelLevelDialog(Context _context, int _maxLevel, SelectDialogListener _listener) {
		super(_context);
		this.context = _context;
		LayoutInflater inflater = getLayoutInflater();
		View levelselectView = inflater.inflate(R.layout.sellev, null);
		setContentView(levelselectView);
		listener = _listener;
		//可以用分组的方式显示关卡列表(每十个关卡一个分组)
		int nGroups = _maxLevel/10;
		// Rounds the group count up: 25 levels give 2 full groups plus 1 for the remaining 5, so 3
		// groups.
		if(_maxLevel%10!=0) //不足十个关卡也占一个分组
			nGroups++;
		
		// With maxLevel 0 no groups are built and the list is empty.
		for(int i=0;i<nGroups;i++)
        {
                //每一个分组都有几个子关卡列表项
                LevelGroupInfo lgi = new LevelGroupInfo();
                
                int startlevel = i*10+1;
                int endlevel = (i+1)*10;
                // The last group is cut at maxLevel, so with 25 levels the third group runs from
                // 21 to 25 and its label reads 21-25.
                if(endlevel>_maxLevel) //当前这个分组只有几个关卡
                    endlevel =  _maxLevel;
                Vector<String> subLevels = new Vector<String>();
                for(int j=startlevel;j<=endlevel;j++){
                	subLevels.add(Integer.toString(j));
                }
                lgi.startLevel = startlevel;
                lgi.endLevel = endlevel;
                lgi.groupLabel = startlevel+"-"+endlevel;
                lgi.subLevel = subLevels;        			
                this.levelGroup.add(lgi);
        }
		
		exlv_level = (ExpandableListView)levelselectView.findViewById(R.id.elv_level);
		exlv_level.setAdapter(new InfoDetailsAdapter(context));
	}

	public interface SelectDialogListener {
		public void onOkClick(int levelId);
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with a level string, which are the child rows, trigger a pick; the tag
		// is parsed back to the int level.
		if (v.getTag() != null) {
			listener.onOkClick(Integer.parseInt(v.getTag().toString()));
			this.dismiss();
		}
	}
	
	class InfoDetailsAdapter extends BaseExpandableListAdapter{
		private Context context;
		
		public InfoDetailsAdapter(Context context) {
			this.context = context;
			
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			LevelGroupInfo lgi = levelGroup.get(groupPosition);
			// childPosition indexes the group's level strings, so child 0 of group 1 is level 11.
			return lgi.subLevel.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {		
			// A new row is built on every call and convertView is ignored, so each child view
			// decodes its picture again.
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			ll.setPadding(10, 0, 0, 0);
			ImageView imageView = new ImageView(context);

			TextView localTextView = new TextView(context);
			localTextView.setTextSize(20);
			localTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			localTextView.setPadding(40, 0, 0, 0);
			String levelformat = context.getResources().getString(R.string.levelformat);
			LevelGroupInfo lgi =  levelGroup.get(groupPosition);
			String strChild =  lgi.subLevel.get(childPosition);
			int level = Integer.parseInt(strChild);
			
			// The cast requires the dialog's context to be a GameActivity, and level numbers index
			// picPuzzleIds from zero, so level 1 uses its first entry.
			GameActivity gActivity = (GameActivity)this.context;
			BitmapFactory.Options op = new BitmapFactory.Options(); 
			
			//根据图片编号获取对应的图片
			
			op.inSampleSize = 6; 
			// A sample size of 6 is requested to shrink the decoded thumbnail; the decoder may
			// round it down to a power of two.
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), gActivity.picPuzzleIds[level-1], op); 
			imageView.setImageBitmap(bm);
			ll.addView(imageView);
			
			// The {x} placeholder in the levelformat string is replaced by the level number.
			levelformat = levelformat.replace("{x}", strChild);
			localTextView.setText(levelformat);
			
			// The tag carries the level string that onClick parses, and the dialog itself is the
			// click listener.
			ll.setTag(levelGroup.get(groupPosition).subLevel.get(childPosition));
			ll.setOnClickListener(SelLevelDialog.this);
			ll.addView(localTextView);
			return ll;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			LevelGroupInfo lgi = levelGroup.get(groupPosition);
			return lgi.subLevel.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			LevelGroupInfo lgi = levelGroup.get(groupPosition);
			return  lgi;
		}

		@Override
		public int getGroupCount() {
			
			return levelGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group rows reuse convertView and inflate gbar only when none is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gbar, null);
			}
			RelativeLayout rlGbar = (RelativeLayout) convertView
					.findViewById(R.id.rlgbar);
			TextView tvcontent = (TextView) convertView
					.findViewById(R.id.tv_cntent);
			LevelGroupInfo lgi = levelGroup.get(groupPosition);
			String strGroup = lgi.groupLabel;	                   
			tvcontent.setText(strGroup);
			// An expanded group's bar is white and a collapsed one is grey.
			if (isExpanded) {
				rlGbar.setBackgroundColor(Color.WHITE);
			} else {
				rlGbar.setBackgroundColor(Color.GRAY);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable in the list's sense; picks arrive through the click
			// listener each row gets in getChildView.
			return false;
		}

	}
	
	/**
	 * One group of up to ten consecutive levels, with its range label and its level numbers as
	 * strings.
	 */
	public class LevelGroupInfo {
		public String groupLabel;
		public List<String> subLevel = new Vector<String>();
		public int startLevel;
		public int endLevel;
	}
}
