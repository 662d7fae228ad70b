/*
 * Static helpers shared by the app's screens: date and relative-time formatting, rounded bitmaps,
 * a Baidu geocoding request, recursive view lookup by tag, package and device info, phone number
 * patterns, half-width conversion and ListView height fixing. The call and dial helpers run
 * UserApi requests on new threads and return to the UI thread through Activity.runOnUiThread. Two
 * button updaters map a ride or order status to the text and visibility of a left and a right
 * button. Many methods catch their own exceptions and return a default such as null, 0, an empty
 * string or a fallback point.
 */
package com.peldatro.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.State;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * 获取步长<br>
     * 步长为距离的1.5/2000，最小为5<br>
     * 如果超过400，步长为10<br>
     * 
     * @param distance
     * @return
     */
    public static int getStepSize(int distance) {
        // Example: 10000 gives 7; 2000 gives 1, which is raised to 5; 600000 gives 450, which is
        // over 400 and returns 10.
        int step = (int) (distance * 1.5 / 2000d);
        if (step < 5) {
            return 5;
        }
        if (step > 400) {
            return 10;
        }
        return step;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size and leaves the source unchanged. The opaque
     * rounded rectangle drawn first acts as a mask: with SRC_IN, source pixels are kept only where
     * the mask is drawn, so the corners outside the radius stay transparent.
     */
    public static Bitmap roundCorners(Bitmap mbitmap, int pixels) {
        Bitmap bitmap = Bitmap.createBitmap(mbitmap.getWidth(),
                mbitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);

        // Clears the new canvas to fully transparent, so pixels outside the mask keep alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mbitmap, rect, rect, paint);

        return bitmap;
    }

    static GeoPoint cachedPoint = null;

    /**
     * Queries the geocoder with a URL-encoded address and city, then converts the returned lat/lng
     * to microdegrees (39.9 becomes 39900000). A nonzero status, a missing location or any
     * exception leaves both values at -1. That produces the point -1000000, -1000000, which
     * callers must treat as not found.
     */
    public static GeoPoint geocode(String address, String city) {
        double lat = -1, lont = -1;
        String apiUrl = LocalPrefs.geocoderUrl + "?ak=YOUR_BAIDU_AK&output=json&address=%s&city=%s";
        apiUrl = String.format(apiUrl, Uri.encode(address), Uri.encode(city));
        try {
            String content = WebUtils.httpGet(apiUrl);
            JSONObject obj = new JSONObject(content);
            if (obj.getInt("status") == 0) {
                JSONObject resultObj = obj.getJSONObject("result");
                if (resultObj != null && resultObj.has("location")) {
                    lat = resultObj.getJSONObject("location").getDouble("lat");
                    lont = resultObj.getJSONObject("location").getDouble("lng");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GeoPoint((int) (lat * 1E6), (int) (lont * 1E6));
    }

    static ArrayList cachedList = new ArrayList();

    /**
     * Each date helper builds its own SimpleDateFormat, so no formatter is shared between threads;
     * the default locale and time zone apply.
     */
    public static String getTodayDate() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(new Date());
    }

    public static String formatHourMinute(long timeInMillis) {
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(new Date(timeInMillis));
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date);
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd HH:mm:ss.
     */
    public static Date parseDateTime(String formatedDate) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sf.parse(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * 根据TAG查找
     * 可以遍历所有的子View一直到底
     * @param v
     * @param tag
     * @return
     */
    public static List findViewsByTag(ViewGroup v, String tag) {
        // Searches the child tree depth-first. A child whose tag equals the given one is
        // collected, and its own children are not searched. A null root gives an empty list.
        List resultViews = new ArrayList();
        if(v != null){
            int count = v.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = v.getChildAt(i);
                if (childView.getTag() != null
                        && childView.getTag().equals(tag)) {
                    resultViews.add(childView);
                } else if (childView instanceof ViewGroup) {
                    resultViews.addAll(findViewsByTag((ViewGroup) childView, tag));
                }
            } 
        }
        
        return resultViews;
    }

    /**
     * Stores the current time under call_time, then asks the server through UserApi.doubleCallback
     * to connect a call to phone. The request passes the current username as both first arguments
     * and type 1. It runs on a new thread; the dialog is shown after that thread starts and
     * dismissed on the UI thread when the result arrives. The failure toast appears only when a
     * dialog was passed.
     */
    public static void callWithDialog(final Activity activity, final String phone,
            final ProgressDialogStyle dialog) {
        new PrefsWrapper(activity).putLong("call_time", new Date().getTime());
        ProgressDialogStyle.setMessage("系统正在建立双方的通话连接，可能是陌生号码，请注意接听...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (new UserApi().doubleCallback(App.getCurrentUser().getUsername(),
                        App.getCurrentUser().getUsername(), phone, 1).isCorrect()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                Toast.makeText(activity, "呼叫失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

            }
        }).start();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Records a click of type 2 on a background thread and opens the dialer with the number filled
     * in. ACTION_DIAL does not place the call itself, and the record is sent whether or not the
     * dialer starts.
     */
    public static void dialPhone(Context context, final String phone) {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Map map = new HashMap();
                    map.put("user", App.getCurrentUser().getUsername());
                    map.put("toUser", phone);
                    map.put("type", 2);
                    new UserApi().addClickRecord(map);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse("tel:" + phone);
        context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }

    /**
     * Writes a row into the SMS content provider so the message shows as sent, with read 0 and the
     * current time as date. Any error goes to MyLog.reportException instead of the caller.
     */
    public static void insertSentSms(Context context, String toPhone, String content) {
        try {
            ContentValues values = new ContentValues();
            values.put("date", System.currentTimeMillis());
            values.put("read", 0);
            values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
            values.put("address", toPhone);
            values.put("body", content);
            context.getContentResolver().insert(
                    Uri.parse("content://sms"), values);
        } catch (Exception e) {
            MyLog.reportException(context, e);
        }
    }

    /**
     * 显示合适的按钮
     * 
     * @param btnLeft
     * @param btnRight
     * @param status
     */
    public static void updateCallButtons(Button btnLeft, Button btnRight, int status) {
        // P_APPLY shows only the cancel button. C_PASS shows board and cancel. P_ON_CAR and
        // C_ARRIVE show pay and refund, and C_ARRIVE also re-enables both buttons.
        if (status == State.P_APPLY) {
            btnLeft.setText("等待确认");
            btnLeft.setVisibility(View.GONE);
            btnRight.setText("取消拼车");
            btnRight.setVisibility(View.VISIBLE);
        } else if (status == State.C_PASS) {
            btnLeft.setText("确认上车");
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setEnabled(true);
            btnRight.setText("取消拼车");
            btnRight.setVisibility(View.VISIBLE);
        } else if (status == State.P_ON_CAR) {
            btnLeft.setText("确认付款");
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setText("申请退款");
            btnRight.setVisibility(View.VISIBLE);
        } else if (status == State.C_ARRIVE) {
            btnLeft.setEnabled(true);
            btnRight.setEnabled(true);
            btnLeft.setText("确认付款");
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setText("申请退款");
            btnRight.setVisibility(View.VISIBLE);
 
        } else {
            // P_FINISH sets the left text, then falls through to hide both buttons. S_HAND_DELIVER
            // returns early with only the cancel button visible. Any other status hides both.
            if (status == State.P_FINISH) {
                btnLeft.setText("拼车成功");
            } else if (status == State.S_HAND_DELIVER) {
                btnLeft.setText("");
                btnLeft.setVisibility(View.GONE);
                btnRight.setText("取消拼车");
                btnRight.setVisibility(View.VISIBLE);
                return;
            }
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the text with divideMessage and sends all parts as one multipart message, with one
     * sent and one delivered PendingIntent per part. Returns true once the message is handed to
     * SmsManager, which says nothing about delivery; any exception gives false.
     */
    public static boolean sendLongSms(String sendTo, String sms, Context context) {
        boolean sendOk = false;
        try {
            Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
            Intent sentIntent = new Intent("SENT_SMS_ACTION");
            PendingIntent sendPI = null;
            PendingIntent deliverPI = null;
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> smsParts = smsManager.divideMessage(sms);
            int msgCount = smsParts.size();
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < msgCount; i++) {
                // Every iteration passes the same action and request code 0, so getBroadcast
                // yields an equal PendingIntent each time and the lists hold repeats of it.
                sendPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
                sentIntents.add(sendPI);
                deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
                deliverIntents.add(deliverPI);
            }
            smsManager.sendMultipartTextMessage(sendTo, null, smsParts,
                    sentIntents, deliverIntents);
            sendOk = true;
        } catch (Exception e) {
            e.printStackTrace();
    
        }
        return sendOk;
    }

    /**
     * Works in whole minutes since timeInMillis. Under 60 gives minutes, under 1440 whole hours,
     * under 2880 yesterday and under 4320 the day before. Anything older gives month and day.
     * Example: 90 minutes gives 1小时前, and 1500 minutes gives 昨天.
     */
    public static String formatTimeAgo(long timeInMillis) {
        String result = "0";
        try {
            long diff = (new Date().getTime() - timeInMillis) / (1000l * 60l);
            if (diff < 60l) {
                result = diff + "分钟前";
            } else if (diff >= 60l && diff < 60 * 24l) {
                result = (diff / 60l) + "小时前";
            } else if (diff >= 60l * 24l && diff < 60 * 24 * 2l) {
                result = "昨天";
            } else if (diff >= 60l * 24 * 2l && diff < 60 * 24 * 3l) {
                result = "前天";
            } else if (diff >= 60l * 24 * 3l) {
                SimpleDateFormat sf = new SimpleDateFormat("M月dd日");
                result = sf.format(new Date(timeInMillis));
            } else {
                result = (diff / (60l * 24l)) + "天前";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prefers the SIM serial and polls up to five more times, 200 ms apart, while it is null. A
     * missing serial, or one shorter than 18 characters, is replaced by the device ID with the
     * Wi-Fi MAC appended without colons. Any exception from the telephony or Wi-Fi services makes
     * the result null.
     */
    public static String getDeviceUniqueId(final Context context) {
        String result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSimSerialNumber();
            int i = 0;
            while (i++ < 5 && result == null) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }
                result = tm.getSimSerialNumber();
            }
            if (result == null || result.length() < 18) {
                result = tm.getDeviceId();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                String macAddress = null;
                try {
                    macAddress = info.getMacAddress().replace(":", "");
                    if (macAddress == null) {
                        macAddress = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result += macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads a manifest meta-data string. If the app has no meta-data, bundle is null and the
     * caught exception leaves the empty string. A name that is absent makes getString return null.
     */
    public static String getAppMetaData(Context context, String name) {
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            result = bundle.getString(name);
        } catch (Exception e) {
            MyLog.logException("getAppMetaData", e);
        }
        return result;
    }

    /**
     * Fixed-line number: an optional +86 or (+86) and one optional non-digit come first. Then
     * either a listed three-digit area code, some optionally in parentheses, with 8 digits, or a
     * four-digit code matching 0[3-9]xx with 7 or 8 digits. An optional extension of 1 to 4 digits
     * may follow one non-digit.
     */
    public static final String telephonePattern = "^((\\+86)|(\\(\\+86\\)))?\\D?((((010|020|021|022|023|024|025|026|027|028|029|852)|(\\(010\\)|020|\\(021\\)|\\(022\\)|\\(023\\)|\\(024\\)|\\(025\\)|\\(026\\)|\\(027\\)|\\(028\\)|\\(029\\)|\\(852\\)))\\D?\\d{8}|((0[3-9][0-9]{2})|(\\(0[3-9][0-9]{2}\\)))\\D?\\d{7,8}))(\\D?\\d{1,4})?$";

    /**
     * Mobile number: an optional +86 or (+86), then a 13x, 145, 147, 15x or 18x prefix followed by
     * 8 digits. For example, 13812345678 matches and 12812345678 does not.
     */
    public static final String mobilePattern = "^((\\+86)|(\\(\\+86\\)))?(((13[0-9]{1})|(14[57]{1})|(15[0-9]{1})|(18[0-9]{1}))+\\d{8})$";

    public static boolean isMobileNumber(String number) {
        if (number != null) {
            // Pattern.matches needs the whole string to match, so spaces or dashes inside the
            // number make it fail.
            return Pattern.matches(mobilePattern, number);
        }
        return false;
    }

    public static String keepDigits(String raw) {
        // Removes every non-digit, so (010) 1234-5678 becomes 01012345678; a null argument throws.
        return raw.replaceAll("\\D+", "");
    }

    public static String formatDateHourMinute(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(date);
    }

    /**
     * Maps order status codes: 4 shows agree and refuse, 8 and 400 show contact and remove, and
     * 110 shows confirm and refuse refund. Codes 16 and 20 set the left text, then hide both
     * buttons, as any other code does.
     */
    public static void updateOrderButtons(Button btnLeft, Button btnRight, int status) {
        if (status == 4) {
            btnLeft.setText("同意");
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setText("拒绝");
            btnRight.setVisibility(View.VISIBLE);
            btnLeft.setClickable(true);
        } else if (status == 8) {
            btnLeft.setText("联系TA");
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setText("移除");
            btnRight.setVisibility(View.VISIBLE);
            btnLeft.setClickable(true);
        } else {
            if (status == 16) {
                btnLeft.setText("确认到站");
            } else if (status == 110) {
                btnLeft.setText("确认退款");
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setText("拒绝退款");
                btnRight.setVisibility(View.VISIBLE);
                return;
            } else if (status == 20) {
                btnLeft.setText("交易完成");
            } else if (status == 400) {
                btnLeft.setText("联系TA");
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setText("移除");
                btnRight.setVisibility(View.VISIBLE);
                return;
            }
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same minute buckets as formatTimeAgo but shows clock time: HH:mm within 24 hours,
     * then prefixed by 昨天 or 前天, and month and day from 72 hours on. The Chinese characters are
     * not pattern letters, so SimpleDateFormat copies them literally. Buckets are 24-hour spans,
     * not calendar days, so 23:00 the previous evening, seen at 08:00, prints as 23:00.
     */
    public static String formatRelativeTime(long time) {
        String result = "0";
        try {
            long diff = (new Date().getTime() - time) / (1000l * 60l);
            if (diff < 60l * 24) {
                SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
                result = sf.format(new Date(time));
            } else if (diff >= 60l * 24l && diff < 60 * 24 * 2l) {
                SimpleDateFormat sf = new SimpleDateFormat("昨天 HH:mm");
                result = sf.format(new Date(time));
            } else if (diff >= 60l * 24 * 2l && diff < 60 * 24 * 3l) {
                SimpleDateFormat sf = new SimpleDateFormat("前天 HH:mm");
                result = sf.format(new Date(time));
            } else if (diff >= 60l * 24 * 3l) {
                SimpleDateFormat sf = new SimpleDateFormat("M月dd日 HH:mm");
                result = sf.format(new Date(time));
            } else {
                result = (diff / (60l * 24l)) + "天前";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatMonthDay(Date date) {
        SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
        return sf.format(date);
    }

    /**
     * 改变ListView的高度
     * 
     * @param listView
     */
    public static void fixListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        // The adapter must be a BaseAdapter, or the cast above throws; with no adapter the height
        // is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // Sums each row's natural height, measured with measure(0, 0) (unspecified size), then
        // adds one divider between each pair of rows. Example: 3 rows of 100 px with a 2 px
        // divider give 304 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + dividerHeight * Math.max(listAdapter.getCount() - 1, 0);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        // The layout params must be MarginLayoutParams, or the cast above throws. The margins are
        // 8 raw pixels on each side, not scaled for density.
        mlp.setMargins(8, 8, 8, 8);
        listView.setLayoutParams(params);
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int result = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            result = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the ideographic space U+3000 to an ASCII space, and full-width forms U+FF01 to U+FF5E
     * to ASCII by subtracting 0xFEE0. For example, full-width A (65313) becomes 65. Other
     * characters are copied unchanged, and a null argument throws.
     */
    public static String toHalfWidth(String QJstr){  
        StringBuilder outStrBuf = new StringBuilder("");  
        String words = "";  
        for (int i = 0; i < QJstr.length(); i++) {  
            words = QJstr.substring(i, i + 1);  
            // 最常用的空格全角转半角，优先处理
            if (words.charAt(0) == 12288) {  
                words = " ";  
            }  
            // 优先处理： 英文字码全角　-　半角  
            else if ((words.charAt(0) > 65280) && (words.charAt(0) < 65375)) {  
                words = String.valueOf((char) (words.charAt(0) - 65248));  
            }  
            outStrBuf.append(words);  
        }  
        return outStrBuf.toString();   
    }  

    /**
     * Records a click of type 1 from the current user toward the stored phone number, on whatever
     * thread runs it; apart from the type, it sends the same record as the thread in dialPhone.
     */
    static final class ClickRecordTask implements Runnable {
        private String phone;

        ClickRecordTask(String phone) {
            this.phone = phone;
        }

        public void run() {
            Map map = new HashMap();
            map.put("user", App.getCurrentUser().getUsername());
            map.put("toUser", this.phone);
            map.put("type", Integer.valueOf(1));
            new UserApi().addClickRecord(map);
        }
    }
}
