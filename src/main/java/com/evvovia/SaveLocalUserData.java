/*
 * Static helpers for local user data and on-screen feedback. One stores the "data" field of a JSON
 * reply in the "data" preference file, and one stores a video page id in the "page" file. The rest
 * show plain or Toasty-styled toasts, or put a gender icon on a TextView. The class keeps no state
 * of its own, only what is written to those two preference files.
 */
package com.evvovia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * @Description 本地数据工具方法
 */
public class SaveLocalUserData {
    public static void changerLocalUserData(Context context, String UserInfoResult){
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Malformed text here, or a missing "data" key on the next line, throws JSONException;
            // the catch only prints the trace, so the stored "user" value stays as it was.
            JSONObject jsonObject = new JSONObject(UserInfoResult);
            // If "data" holds an object or number, Android's getString coerces it, so its JSON
            // text is what gets stored under "user".
            String userdata = jsonObject.getString("data");
            editor.putString("user", userdata);
            // apply queues the write asynchronously, so the call returns before the value reaches
            // disk, though later reads through the same preferences already see it.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void setVideoPage(Context context,String page){
        SharedPreferences sharedPreferences = context.getSharedPreferences("page", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("vio_id", page);
        editor.apply();
    }

    public static void setToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);//提示
        toast.setGravity(Gravity.TOP,0,100);
        // getView may return null, in which case the white background and padding are skipped and
        // the toast keeps its default look.
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.color.text_color_white);//修改toast背景色
            toast.getView().setPadding(20,20,20,20);//toast内容和边框之间的距离
        }
        toast.show();
    }

    /**
     * The Toasty variants pass true to show the library's built-in icon with a long duration;
     * normalToast uses the two-argument overload instead.
     */
    public static void successToast(Activity activity,String text){
        Toasty.success(activity, text, Toast.LENGTH_LONG, true).show();
    }
    public static void errorToast(Activity activity,String text){
        Toasty.error(activity,text,Toast.LENGTH_LONG,true).show();
    }
    public static void warningToast(Activity activity,String text){
        Toasty.warning(activity,text,Toast.LENGTH_LONG,true).show();
    }
    public static void normalToast(Activity activity,String text){
        Toasty.normal(activity,text).show();
    }

    //传入性别设置图标
    public static void setSex(String Sex, Context context, TextView t){
        // A null Sex throws NullPointerException at the first equals call, before any drawable is
        // loaded.
        Drawable persondrawable;
        //判断文本内容
        if(Sex.equals("女神")){
            //获取相对应的XML图片
            persondrawable = context.getResources().getDrawable(R.drawable.ic_female);
        }else if(Sex.equals("男神")){
            persondrawable = context.getResources().getDrawable(R.drawable.ic_male);
        }else{
            // Any other text, including an empty string, loads a color resource instead of an
            // icon.
            persondrawable = context.getResources().getDrawable(R.color.colortouming);
        }
        // Compound drawables need explicit bounds; the minimum width and height size the drawable
        // before it is placed on the right side of the text.
        persondrawable.setBounds(0, 0, persondrawable.getMinimumWidth(), persondrawable.getMinimumHeight());
        t.setCompoundDrawables(null,null,persondrawable,null);
    }
}
