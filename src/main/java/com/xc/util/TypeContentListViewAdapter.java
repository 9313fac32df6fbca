/*
 * Builds each row of a match list from a map of match values, inflating a new row layout on every
 * getView call instead of reusing convertView. A row shows either a heading with the "title" text
 * or match content: a state icon and text, team names, a score spread over digit views, and team
 * logos. Logos are kept as files under external storage and fetched through
 * HttpHelper.downLoadFile when missing. Each bind also deletes files in two other folders under
 * the storage root.
 */
package com.xc.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.activity.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class TypeContentListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<HashMap<String, Object>> data;

	static class ViewHolder {
		ImageView stateImg;
		TextView stateTextView;

		ImageView hostHeaderImg;
		ImageView guestHeaderImg;

		ImageView fistImg;
		ImageView secondImg;

		TextView hostNameTextView;
		TextView guestNameTextView;

		TextView timeTextView;
		TextView timeTagTextView;

		TextView hostBTextView;
		TextView hostSTextView;
		TextView hostGTextView;

		TextView guestBTextView;
		TextView guestSTextView;
		TextView guestGTextView;
		
		RelativeLayout scoreBg;

		LinearLayout titleLayout;
		LinearLayout contentLayout;
	}

	public TypeContentListViewAdapter(Context context,
			List<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
	}

	public int getCount() {
		return !data.isEmpty() ? data.size() : 0;
	}

	public Object getItem(int position) {
		return !data.isEmpty() ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> obj = data.get(position);
		// A new row and holder are made on each call, so the tag set below is never read back
		// here.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.type_first_match_list_item_basketball, null);

		ViewHolder holder = new ViewHolder();
		holder.stateImg = (ImageView) view
				.findViewById(R.id.new_today_match_stateImage);
		holder.stateTextView = (TextView) view
				.findViewById(R.id.new_today_match_stateText);

		holder.hostHeaderImg = (ImageView) view
				.findViewById(R.id.new_today_match_homeHeader);
		holder.guestHeaderImg = (ImageView) view
				.findViewById(R.id.new_today_match_guestHeader);

		holder.hostNameTextView = (TextView) view
				.findViewById(R.id.new_today_match_homeName);
		holder.guestNameTextView = (TextView) view
				.findViewById(R.id.new_today_match_guestName);

		holder.timeTextView = (TextView) view
				.findViewById(R.id.new_today_match_title__time);

		holder.titleLayout = (LinearLayout) view
				.findViewById(R.id.new_today_match_title_layout);
		holder.contentLayout = (LinearLayout) view
				.findViewById(R.id.new_today_match_content_layout);
		holder.hostBTextView = (TextView) view
				.findViewById(R.id.new_today_match_home_score_b);
		holder.hostSTextView = (TextView) view
				.findViewById(R.id.new_today_match_home_score_s);
		holder.hostGTextView = (TextView) view
				.findViewById(R.id.new_today_match_home_score_g);

		holder.guestBTextView = (TextView) view
				.findViewById(R.id.new_today_match_guest_score_b);
		holder.guestSTextView = (TextView) view
				.findViewById(R.id.new_today_match_guest_score_s);
		holder.guestGTextView = (TextView) view
				.findViewById(R.id.new_today_match_guest_score_g);

		holder.scoreBg = (RelativeLayout) view
				.findViewById(R.id.new_first_today_score_view);
		view.setTag(holder);
		holder.timeTextView.setText(obj.get("title").toString());

		holder.hostNameTextView.setText(obj.get("hostName").toString());

		holder.guestNameTextView.setText(obj.get("guestName").toString());

		// hostScore and guestScore must parse as ints; a missing key or non-numeric text throws.
		int hostScore = Integer.parseInt(obj.get("hostScore").toString());
		int guestScore = Integer.parseInt(obj.get("guestScore").toString());
		// 比赛状态
		holder.stateTextView.setText("第" + obj.get("period").toString() + "节 "
				+ obj.get("gameClock").toString());
		// For state "0" the period text is replaced by the clock part of "time", from the first
		// space up to the last colon: "<day> 19:30:00" gives " 19:30" plus two spaces. The value
		// needs a space and a later colon. A state other than "0", "1" or "2" keeps the period
		// text and sets no icon.
		if (obj.get("state").toString().equals("0")) {
			// 未开始的比赛显示的是时间
			holder.stateImg.setImageResource(R.drawable.new_unbegin);
			String temp = obj.get("time").toString();
			holder.stateTextView.setText(temp.substring(temp.indexOf(" "),
					temp.lastIndexOf(":")) + "  ");
		} else if (obj.get("state").toString().equals("1")) {
			// 进行中的比赛显示第几节和比赛时间
			holder.stateImg.setImageResource(R.drawable.live);
		} else if (obj.get("state").toString().equals("2")) {
			// 结束的比赛不显示状态文字
			holder.stateImg.setImageResource(R.drawable.jieshu);
			holder.stateTextView.setText("");
		}

		// 分数设置
		if (obj.get("leagueId").toString().equals(String.valueOf(MyApplication.NBA))
				|| obj.get("leagueId").toString().equals(String.valueOf(MyApplication.CBA))) {
			// NBA and CBA scores are split into hundreds, tens and units views: 105 gives "1",
			// "0", "5"; 87 gives tens "8" and units "7"; 6 sets only units "6", leaving the other
			// views at their layout text.
			if (guestScore / 100 != 0) {
				holder.guestBTextView.setText(guestScore / 100 + "");
				holder.guestSTextView.setText((guestScore-100) / 10 + "");

			} else if (guestScore / 10 != 0) {
				holder.guestSTextView.setText(guestScore / 10 + "");
			}
			holder.guestGTextView.setText(guestScore % 10 + "");
			if (hostScore / 100 != 0) {
				holder.hostBTextView.setText(hostScore / 100 + "");
				holder.hostSTextView.setText((hostScore-100) / 10 + "");
			} else if (hostScore / 10 != 0) {
				holder.hostSTextView.setText(hostScore / 10 + "");
			}
			holder.hostGTextView.setText(hostScore % 10 + "");

		} else {
			// Other leagues use the football score background and show each whole score in the
			// tens view alone, e.g. 3 appears as "3".
			holder.scoreBg.setBackgroundResource(R.drawable.football_score_bg);
			holder.hostSTextView.setText(hostScore+"");
			holder.guestSTextView.setText(guestScore+"");
		}

		// LOGO

		String saveDir = Environment.getExternalStorageDirectory()
				+ "/xinchuan/teamHeader_201312/";
		String oldSaveDir = Environment.getExternalStorageDirectory()
				+ "/xinchuan/teamHeader/";
		

		
		//原来那个文件夹的也删除掉；
		File oldLogo = new File(oldSaveDir);
		// Each bind deletes every file in the old logo folder.
		if (oldLogo.exists()) {
			for(File f:oldLogo.listFiles()){
				f.delete();
			}
		}
		
		File allFile = new File(Environment.getExternalStorageDirectory()
				+ "/xinchuan/");
		//删除一些不必要的文件
		if (allFile.exists()) {
			for(File f:allFile.listFiles()){
				if(f.isFile()){
					f.delete();
				}
			}
		}

		// Logo file names come from the team names. isInDir compares canonical paths, so a name
		// whose path leads outside saveDir gets no download and no image.
		String hostHeader = saveDir + obj.get("hostName").toString() + ".nubb";
		String guestHeader = saveDir + obj.get("guestName").toString()
				+ ".nubb";
		boolean hostInDir = isInDir(saveDir, hostHeader);
		boolean guestInDir = isInDir(saveDir, guestHeader);

		// Downloading and decoding run only while external storage is mounted; otherwise a toast
		// is shown and the logo views keep their layout images.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(saveDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				File file1 = new File(hostHeader);

				// Downloads only when the file is missing. The file is created first; a failed
				// download removes it, so a later bind tries again.
				if (hostInDir && !file1.exists()) {
					file1.createNewFile();

					if (!HttpHelper.downLoadFile(MyApplication.webUrl
							+ obj.get("hostImage").toString(), hostHeader))
						file1.delete();
					

				}

				File file2 = new File(guestHeader);
				if (guestInDir && !file2.exists()) {
					file2.createNewFile();
					if (!HttpHelper.downLoadFile(MyApplication.webUrl
							+ obj.get("guestImage").toString(), guestHeader))
						file2.delete();

				}
			} catch (Exception e) {
				// Any exception while creating or downloading shows a toast with its message and
				// the host image URL. Binding then goes on to decode whatever files exist.
				Toast.makeText(mContext,"加载Logo出错:"+e.getMessage()+(MyApplication.webUrl
						+ obj.get("hostImage").toString()), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			if (hostInDir) {
				// decodeFile gives null for a missing or unreadable file, which leaves the image
				// view empty.
				holder.hostHeaderImg.setImageBitmap(BitmapFactory
						.decodeFile(hostHeader));
			}
			if (guestInDir) {
				holder.guestHeaderImg.setImageBitmap(BitmapFactory
						.decodeFile(guestHeader));
			}
		} else { 
			Toast.makeText(mContext, "内存卡不存在", Toast.LENGTH_SHORT).show();
		}

		// Time LAYOUT

		if (obj.get("title").toString().equals("0")) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.titleLayout.getLayoutParams();
			p.height = 0;
			holder.titleLayout.setLayoutParams(p);
		} else {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			p.height = 0;
			holder.contentLayout.setLayoutParams(p);
		}

		return view;
	}

	public void addItem(HashMap<String, Object> item) {
		this.data.add(item);
	}

	private static boolean isInDir(String dir, String path) {
		try {
			// Appending the separator to the canonical base keeps a sibling folder whose name
			// starts with the same text from counting as inside. An IOException while resolving
			// counts as outside.
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
