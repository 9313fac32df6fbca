/*
 * Binds a list of match maps to basketball match rows: each row shows the title and both team
 * names, fetches each team's logo once into external storage and decodes it from there, and hides
 * the title bar when the title is "0". Every map read by getView must hold title, hostName,
 * guestName, leagueId, hostImage and guestImage, since each value is read with toString.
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
import android.widget.TextView;
import android.widget.Toast;

import com.xc.activity.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CopyOfTypeContentListViewAdapter extends BaseAdapter{
	private Context mContext = null;
	/**
	 * Held by reference, so addItem changes the caller's list; the adapter does not notify itself,
	 * so the list view redraws only after notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> data = null;
	
	public  CopyOfTypeContentListViewAdapter(Context context,List<HashMap<String, Object>> data){
		this.mContext = context;
		this.data  = data;
	}
	@Override
	public int getCount() {
		// The isEmpty check yields the same 0 that size() would; data must not be null.
		return !data.isEmpty()?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws from List.get.
		return !data.isEmpty()?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> obj = data.get(position);
		View view  = null;

		LayoutInflater inflater = LayoutInflater.from(mContext);
			// A new row is inflated on every call and convertView is never reused, so the holder
			// set as tag is never read back.
			view = inflater.inflate(R.layout.type_first_match_list_item_basketball, null);
			ViewHolder holder = new ViewHolder();
			holder.stateImg = (ImageView) view.findViewById(R.id.new_today_match_stateImage);
			holder.stateTextView = (TextView) view.findViewById(R.id.new_today_match_stateText);
			holder.hostHeaderImg = (ImageView) view.findViewById(R.id.new_today_match_homeHeader);
			holder.guestHeaderImg = (ImageView) view.findViewById(R.id.new_today_match_guestHeader);
			holder.hostNameTextView =(TextView) view.findViewById(R.id.new_today_match_homeName);
			holder.guestNameTextView = (TextView) view.findViewById(R.id.new_today_match_guestName);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.new_today_match_content_layout);
			holder.timeTextView = (TextView) view.findViewById(R.id.new_today_match_title__time);
			holder.titleLayout = (LinearLayout) view.findViewById(R.id.new_today_match_title_layout);
			view.setTag(holder);
			holder.timeTextView.setText(obj.get("title").toString());
			holder.hostNameTextView.setText(obj.get("hostName").toString());
			holder.guestNameTextView.setText(obj.get("guestName").toString());
			
			String saveDir=Environment.getExternalStorageDirectory()+"/nubb/teamHeader/";
			// Example: leagueId 5 and hostName "Lakers" give <external
			// storage>/nubb/teamHeader/5_Lakers.nubb; team names go into the path unchanged, which
			// isInsideDir checks below.
			String hostPath = saveDir + obj.get("leagueId").toString()+"_"+obj.get("hostName").toString() +".nubb";//logo在sdcard上的路径
			String guestPath = saveDir + obj.get("leagueId").toString()+"_"+obj.get("guestName").toString() +".nubb";//logo在sdcard上的路径
			
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				try {
					File file = new File(saveDir);
					if(!file.exists()){//如果不存在则创建
						file.mkdirs();
					}
					File headerImg = new File(hostPath);
					// A logo is fetched only when no file exists at that path, so whatever file is
					// already there is used as the logo.
					if(isInsideDir(file, headerImg) && !headerImg.exists()){
						// The empty file is created before downloading; a failed download removes it,
						// so a later bind tries again.
						headerImg.createNewFile();
						if(!HttpHelper.downLoadFile(MyApplication.webUrl+obj.get("hostImage").toString(),hostPath))
							headerImg.delete();
					}
					File guestFile = new File(guestPath);
					if(isInsideDir(file, guestFile) && !guestFile.exists()){
						guestFile.createNewFile();
						if(!HttpHelper.downLoadFile(MyApplication.webUrl+obj.get("guestImage").toString(),guestPath))
							guestFile.delete();
					}
				} catch (Exception e) {
					// Any failure, including createNewFile or the canonical path check, lands
					// here; the row still renders and decodes whatever files exist.
					Toast.makeText(mContext, "加载Logo出错:"+e.getMessage()+MyApplication.webUrl+obj.get("hostImage").toString(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// decodeFile returns null for a missing or undecodable file, which leaves the
				// ImageView empty.
				holder.hostHeaderImg.setImageBitmap(BitmapFactory.decodeFile(hostPath));
				holder.guestHeaderImg.setImageBitmap(BitmapFactory.decodeFile(guestPath));
			}else{
				Toast.makeText(mContext, "内存卡不存在", Toast.LENGTH_SHORT).show();
			}
			
			
			// A title of "0" collapses the title bar to zero height; the cast requires the title
			// layout's parent to be a LinearLayout.
			if(obj.get("title").toString().equals("0")){
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.titleLayout.getLayoutParams();
				p.height = 0;
				holder.titleLayout.setLayoutParams(p);
			}

		return view;
	}
	public void addItem(HashMap<String, Object> item){
		data.add(item);
	}
	/**
	 * Resolves both paths canonically so ".." segments count: hostName "a/../../b" yields
	 * teamHeader/1_a/../../b.nubb, which resolves to nubb/b.nubb, outside the base, so the result
	 * is false. The trailing separator stops a sibling such as teamHeader2 from matching.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Built per row and set as the row's tag; only the fields getView assigns are non-null.
	 */
	static class ViewHolder {  
		TextView timeTextView;
		TextView timeTagTextView;
		ImageView stateImg;
		TextView stateTextView;
		ImageView hostHeaderImg;
		ImageView guestHeaderImg;
		TextView hostNameTextView;
		TextView guestNameTextView;
		LinearLayout contentLayout;
		LinearLayout titleLayout;
		ImageView fistImg;
		ImageView secondImg;
	}
}
