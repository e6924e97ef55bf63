/*
 * Counts down on a TextView used as a resend-code button. Each tick shows the remaining seconds
 * and disables clicks; finishing restores a resend label and makes it clickable again. A static
 * helper formats counts in units of ten thousand.
 */
package com.evvovia;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.math.BigDecimal;

/*
 * @Description 获取验证码倒计时
 */
public class TimeCount extends CountDownTimer { //时间计时用于发送验证码计时
    private TextView tvCode;
    public TimeCount(long millisInFuture, long countDownInterval, TextView tvCode) {
        super(millisInFuture, countDownInterval);
        this.tvCode = tvCode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvCode.setTextSize(13.0f);
        // Integer division truncates, so 59999 ms left shows 59 seconds.
        tvCode.setText(millisUntilFinished / 1000 + "秒");
        tvCode.setClickable(false);
    }

    @Override
    public void onFinish() {
        tvCode.setTextSize(13.0f);
        tvCode.setText("再次接收");
        tvCode.setClickable(true);
    }

    public static String wanNumber(int number) {
        String wanNumber;
        if(number<=0){
            wanNumber="0";
        }else if (number < 10000 ) {
            wanNumber= String.valueOf(number);
        }else {
            // Example: 12345 becomes 1.2345, rounded half-up to one decimal as 1.2, giving "1.2w";
            // 99999 rounds to 10.0 and gives "10.0w".
            double number10=(double)number/10000;
            double f1 = new BigDecimal(number10).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            wanNumber=f1+"w";
        }
        return wanNumber;
    }
}
