/*
 * Reacts to any change notification by reading SMS inbox messages from the last ten minutes,
 * newest first. It takes the first run of four digits in the newest message body and passes it to
 * the registered SmsCodeCallback. If no callback has been set when the change arrives, the code is
 * dropped.
 */
package com.brireno.juyouqu.app;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.brireno.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver {
    
    private Logger LOG = Logger.getLogger(SmsCodeObserver.class);
    
    public static final String SMS_URI_INBOX = "content://sms/inbox";
    
    public interface SmsCodeCallback {
        public void onCodeArrive(String code);
    }
    
    private Activity mActivity;
    private SmsCodeCallback mSmsCodeCallback;

    public SmsCodeObserver(Activity activity, Handler handler) {
        super(handler);
        mActivity = activity;
    }
    
    public void setSmsCodeCallback(SmsCodeCallback callback) {
        mSmsCodeCallback = callback;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LOG.d("onChange: " + selfChange);
        // The selection keeps rows whose date is later than now minus 600000 ms (10 minutes).
        // managedQuery ties the cursor to the activity's lifecycle. Only the first row, the
        // newest, is examined.
        Cursor cusor = mActivity.managedQuery(Uri.parse(SMS_URI_INBOX), new String[] {
                "_id", "address", "body", "read" }, " date >" + (System.currentTimeMillis() - 10 * 60 * 1000), null,
                "date desc");
        if (null == cusor) {
            return;
        }
        if (cusor.moveToFirst()) {
            String smsbody = cusor.getString(cusor.getColumnIndex("body"));
            // The code is the first four consecutive digits in the body: "code 123456" gives
            // "1234", and a body with no four-digit run gives no callback.
            String regxPattern = "(\\d{4})";
            Pattern p = Pattern.compile(regxPattern);
            Matcher m = p.matcher(smsbody);
            if (m != null && m.find()) {
                String code = m.group(1);
                if (mSmsCodeCallback != null) {
                    mSmsCodeCallback.onCodeArrive(code);
                }
            }
        }
    }

}
