/*
 * Lets the user choose an avatar, either by picking a tile from a grid of built-in drawables or by
 * taking a camera photo that is then cropped, and uploads the chosen image. onCreate builds the
 * grid and wires the buttons. The photo path goes through onActivityResult twice, first for the
 * capture and then for the crop, and leaves the cropped bitmap in photo. The finish button prefers
 * photo over a selected tile. Both upload paths write a JPEG to external storage, show the
 * progress dialog and start UpLoadHeaderThread, which reports back only by posting NET_IS_CLOSE,
 * UPLOAD_FAILED or UPLOAD_SUCCESS to myHandler on the main thread.
 */
package com.xc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xc.model.HttpResult;
import com.xc.util.CustomProgressDialog;
import com.xc.util.HttpHelper;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;
import com.xc.view.HeaderView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class SetHeaderActivity extends MyActivity implements View.OnClickListener {
    private LinearLayout paizhaoYuelan;      //用来存放预览图片的layout
    private LinearLayout headerItem;
    /**
     * Holds the cropped camera bitmap. While it is non-null, the finish button uploads it instead
     * of a grid tile, and the 放弃 button sets it back to null.
     */
    private Bitmap photo = null;
    /**
     * Request codes that onActivityResult uses to tell the capture result (TAK_PHOTO) from the
     * crop result (CAIJIAN).
     */
    private int TAK_PHOTO = 1000;
    private int CAIJIAN = 1001;
    private Button wanchengButton,paizhaoButton;
    /**
     * Drawable resource ids for the built-in avatars; setHeader(ArrayList) lays them out three per
     * row.
     */
    private ArrayList<Integer> headers;
    private CustomProgressDialog dialog;
    private Handler myHandler;
    /**
     * Message codes posted from the upload thread to myHandler; each upload attempt ends in
     * exactly one of them.
     */
    private static int NET_IS_CLOSE = -3;
    private static int UPLOAD_FAILED = -1;
    private static int UPLOAD_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_header);
        dialog = CustomProgressDialog.createDialog(this);
        // Created on the main thread without an explicit Looper, so it is bound to the UI thread
        // and the worker thread can dismiss the dialog and show toasts through it. On success it
        // calls setHeader() to re-read the stored choice.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == NET_IS_CLOSE) {
                    dialog.dismiss();
                    showToast("网络连接失败");
                } else if (msg.what == UPLOAD_FAILED) {
                    dialog.dismiss();
                    showToast("上传头像失败");
                    //友盟统计代码
                    MobclickAgent.onEvent(SetHeaderActivity.this,"upload_header","上传头像失败");
                } else if(msg.what == UPLOAD_SUCCESS) {
                    dialog.dismiss();
                    showToast("头像上传成功");
                    //友盟统计代码
                    MobclickAgent.onEvent(SetHeaderActivity.this,"upload_header","头像上传成功");
                    setHeader();
                }
            }
        };
        setHeader();
        findViewById(R.id.set_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerItem = (LinearLayout)findViewById(R.id.set_header_items);
        paizhaoYuelan = (LinearLayout)findViewById(R.id.set_header_paizhaoyuelan2);
        wanchengButton = (Button)findViewById(R.id.set_header_wancheng);

        paizhaoButton = (Button)findViewById(R.id.set_header_paizhao);
        paizhaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the upload could not attach a user id, so the login
                // screen opens instead of the camera.
                if (((MyApplication)getApplication()).getCurrentUser() == null) {
                      Intent intent = new Intent(SetHeaderActivity.this,LoginActivity.class);
                      startActivity(intent);
                } else {
                    takePhoto();
                }
            }
        });
        wanchengButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MyApplication)getApplication()).getCurrentUser() == null) {
                      startActivity(new Intent(SetHeaderActivity.this,LoginActivity.class));
                } else if (photo != null) {
                      saveAndUploadFile();
                } else {
                    // Scans every row and every tile. For each selected tile it stores headType
                    // "1" and the drawable id as a string in headValue, then starts an upload of
                    // that drawable.
                    for(int k = 0; k < headerItem.getChildCount(); k++) {
                        LinearLayout temp = (LinearLayout)headerItem.getChildAt(k);
                        for(int s = 0; s < temp.getChildCount(); s++) {
                            HeaderView h = (HeaderView)temp.getChildAt(s);
                            if (h.isSelect()) {
                                SharedPreferences sharedata = getSharedPreferences("header", 0);
                                SharedPreferences.Editor edit = sharedata.edit();
                                edit.putString("headType","1");
                                edit.putString("headValue",String.valueOf(h.getHeaderId()));
                                edit.commit();
                                saveAndupLoadeDefaultHeader(h.getHeaderId());
                            }
                        }
                    }
                }
            }
        });
        // Nine ids, a multiple of three, which the row builder needs because it reads three
        // entries per row.
        headers = new ArrayList<Integer>();
        headers.add(R.drawable.header1);
        headers.add(R.drawable.header2);
        headers.add(R.drawable.header3);
        headers.add(R.drawable.header4);
        headers.add(R.drawable.header5);
        headers.add(R.drawable.header6);
        headers.add(R.drawable.header7);
        headers.add(R.drawable.header8);
        headers.add(R.drawable.header9);
        setHeader(headers);

    }

    /**
     * Reads the stored choice from the "header" preferences. "2" means a camera photo whose file
     * name is in headValue, "1" means a built-in drawable id, and the default "0" means nothing
     * stored. For type "2" with a stored name it only makes sure the xinchuan directory exists on
     * external storage; no view is changed here.
     */
    public void setHeader() {
        SharedPreferences sharedata = getSharedPreferences("header", 0);
        String data = sharedata.getString("headType","0");
        if (data.equals("2")) {
            String value = sharedata.getString("headValue","0");
            if (!value.equals("0")) {
                String saveDir = Environment.getExternalStorageDirectory()+"/xinchuan/";
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        } else if (data.equals("1")) {
            String id = sharedata.getString("headValue","0");
            if (!id.equals("0")) {
            }
        }
    }

    /**
     * Builds one horizontal row per three ids and adds the rows to headerItem in order. The loop
     * bound reads the field this.headers while the items are read from the parameter, and indices
     * i+1 and i+2 are read unchecked, so the list size must be a multiple of three. With nine ids,
     * i runs 0, 3 and 6, which gives three rows at positions 0, 1 and 2.
     */
    public void setHeader(ArrayList<Integer> headers) {
        int count = 0;
        // A width of 0 with weight 1 splits each row equally among its three tiles.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.CENTER_HORIZONTAL;
        p.weight = 1.0f;
        
        for (int i = 0; i<this.headers.size(); i+=3) {
            LinearLayout item = new LinearLayout(this);
            item.setLayoutParams(p2);
            HeaderView hv = new HeaderView(this);
            hv.setHeaderId(headers.get(i));
            hv.setLayoutParams(p);
            item.addView(hv,0);
            HeaderView hv1 = new HeaderView(this);
            hv1.setHeaderId(headers.get(i+1));
            hv1.setLayoutParams(p);
            item.addView(hv1,1);
            HeaderView hv2 = new HeaderView(this);
            hv2.setHeaderId(headers.get(i+2));
            hv2.setLayoutParams(p);
            item.addView(hv2,2);
            headerItem.addView(item,count);
            count++;
        }
    }

    /**
     * Toggles a tile's selection. When an unselected tile is clicked, any selected tile loses its
     * check mark and its flag first, so at most one tile stays marked. This relies on each
     * HeaderView's child 0 being a LinearLayout whose index 0 holds the check icon added here.
     */
    @Override
    public void onClick(View v) {
        HeaderView hv = (HeaderView)v;
        if (!hv.isSelect()) {
            for (int i = 0; i < headerItem.getChildCount(); i++) {
                LinearLayout temp = (LinearLayout) headerItem.getChildAt(i);
                for (int k = 0; k < temp.getChildCount(); k++) {
                    HeaderView item = (HeaderView)temp.getChildAt(k);
                    if (item.isSelect()) {
                        LinearLayout sel = (LinearLayout)item.getChildAt(0);
                        sel.removeViewAt(0);
                        item.setSelect(false);
                    }
                }
            }
            // A 50x50 check icon inserted at index 0, where both removal paths expect to find it.
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(50,50);
            iv.setImageResource(R.drawable.select);
            iv.setLayoutParams(para);
            LinearLayout temp = (LinearLayout)hv.getChildAt(0);
            temp.addView(iv,0);
        } else {
            LinearLayout temp = (LinearLayout)hv.getChildAt(0);
            temp.removeViewAt(0);
        }
        // The flag flips only after both branches have acted on the old state.
        hv.setSelect(!hv.isSelect());
    }



    /**
     * Launches the camera only while external storage is mounted; the result returns to
     * onActivityResult under TAK_PHOTO.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, TAK_PHOTO);
        } else {
            Toast.makeText(this,"SD卡不可用",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null intent, for example from a cancelled capture, is ignored; resultCode is not checked.
     * The bitmap is first decoded from the returned URI's file path; failing that, it comes from
     * the "data" extra. If there are no extras either, a toast is shown and the method returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            photo = null;
            if (uri != null) {
                photo = BitmapFactory.decodeFile(uri.getPath());
            }
            if (photo == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photo = (Bitmap) bundle.get("data");
                } else {
                    Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // After a capture, the bitmap is passed to the system crop action with a 1:1 aspect
            // and a 228x228 output. With return-data true, the cropped bitmap comes back in the
            // "data" extra under CAIJIAN.
            if (requestCode == TAK_PHOTO) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setType("image/*");
                intent.putExtra("data",photo);
                intent.putExtra("crop","true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 228);
                intent.putExtra("outputY", 228);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, CAIJIAN);
            } else if (requestCode == CAIJIAN) {
                // The cropped bitmap replaces photo and is previewed at 180x140 at index 0, with a
                // 放弃 button at index 1.
                photo = (Bitmap) data.getParcelableExtra("data");
                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(180,140);
                img.setLayoutParams(param);
                img.setImageBitmap(photo);
                paizhaoYuelan.addView(img, 0);
                Button button = new Button(this);
                button.setText("放弃");
                button.setWidth(100);
                button.setHeight(25);
                paizhaoYuelan.addView(button,1);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the preview and photo only when the grid has rows, so the next
                        // finish click falls back to the grid selection.
                        if (headerItem.getChildCount() != 0) {
                            paizhaoYuelan.removeAllViews();
                            photo = null;
                        }
                    }
                });
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decodes the drawable for the given resource id, compresses it to JPEG at quality 90 and
     * writes it to the xinchuan directory on external storage. Only then does it show the dialog
     * and start the upload thread. Any exception posts UPLOAD_FAILED, so the handler dismisses the
     * dialog and shows the failure toast.
     */
    public void saveAndupLoadeDefaultHeader(int id) {
        try {
            ByteArrayOutputStream out = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                Bitmap temp = BitmapFactory.decodeResource(getResources(), id);
                out = new ByteArrayOutputStream();
                temp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                byte[] data = out.toByteArray();
                String saveDir = Environment.getExternalStorageDirectory() + "/xinchuan";
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The file name comes from the current millisecond time, so each save normally
                // makes a new file and never overwrites an earlier one.
                String name = System.currentTimeMillis() + ".jpg";
                File file = new File(saveDir, name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                // The dialog appears only after the bytes are written and flushed; an exception
                // before this point just produces the failure toast.
                dialog.show();
                new Thread(new UpLoadHeaderThread(file)).start();
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(UPLOAD_FAILED);
            } finally {
                // Each stream is closed in its own try, so a failed close does not stop the others
                // from being attempted.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(UPLOAD_FAILED);
        }
    }


    /**
     * Same save-then-upload sequence as the default-avatar path, but for the cropped camera
     * bitmap; it does nothing when photo is null.
     */
    public void saveAndUploadFile() {
        ByteArrayOutputStream out = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (photo != null) {
                out = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                byte[] data = out.toByteArray();
                String saveDir = Environment.getExternalStorageDirectory() + "/xinchuan";
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String name = System.currentTimeMillis() + ".jpg";
                File file = new File(saveDir, name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                // The stored choice becomes type "2" with the new file name before the upload
                // starts, so it stays recorded even if the upload later fails.
                SharedPreferences sharedata = getSharedPreferences("header", 0);
                SharedPreferences.Editor edit = sharedata.edit();
                edit.putString("headType", "2");
                edit.putString("headValue", name);
                edit.commit();
                dialog.show();
                new Thread(new UpLoadHeaderThread(file)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(UPLOAD_FAILED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Analytics session tracking paired with onPause, so each visible period of the screen is
     * counted.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * Runs on its own Thread and uploads in two steps. First it sends the file; then, if the JSON
     * reply has Result "1", it calls updateUser.htm with the current user id and the returned Logo
     * value.
     */
    private class UpLoadHeaderThread implements Runnable {

        private File file;

        public UpLoadHeaderThread(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // Without a network connection it posts NET_IS_CLOSE and stops before any request is
            // made.
            if (!HttpHelper.checkNetWorkStatus(SetHeaderActivity.this)) {
                myHandler.sendEmptyMessage(NET_IS_CLOSE);
                return;
            }
            try {
                String res = HttpHelper.uploadFile2(file);
                try {
                    // A reply that is not valid JSON or lacks Result or Logo throws here and ends
                    // in UPLOAD_FAILED, as does a null current user when the update URL is built.
                    JSONObject obj = new JSONObject(res);
                    if(obj.getString("Result").equals("1")) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(MyApplication.urlHeader).append("updateUser.htm?userid=").append(((MyApplication)getApplication()).getCurrentUser().getUserId())
                          .append("&userLogo=").append(obj.getString("Logo"));
                        HttpResult httpRes = HttpHelper.get(sb.toString());
                        // A state of -1 from the update request counts as failure; any other state
                        // is reported as success.
                        if (httpRes.getState() != -1) {
                            myHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(UPLOAD_FAILED);
                        }
                    }  else {
                        myHandler.sendEmptyMessage(UPLOAD_FAILED);
                    }
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(UPLOAD_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(UPLOAD_FAILED);
            }
        }
    }
}
