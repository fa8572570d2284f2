/*
 * Wraps Android's CountDownTimer as a replaceable singleton that also remembers an account string
 * and the milliseconds left. A CountDownTimer's length is fixed when built, so reset cancels the
 * current timer and builds a new one; getInstance throws until initialize has run. Each tick and
 * the finish update currentMillis and are passed to one optional listener.
 */
package com.ixvivik.ixvivik.manager;

import android.os.CountDownTimer;

/**
 * 管理倒计时
 */
public class CountDownManager extends CountDownTimer {

    private static CountDownManager singleInstance = null;

    private CountDownListener countDownListener;
    private String account = "";
    private long currentMillis = 0;

    private CountDownManager(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * Replaces any existing instance without cancelling it, and the new timer does not run until
     * start is called.
     */
    public static void initialize(long millisInFuture, long countDownInterval) {
        synchronized (CountDownManager.class) {
            synchronized (CountDownManager.class) {
                singleInstance = new CountDownManager(millisInFuture, countDownInterval);
            }
        }
    }

    public synchronized static CountDownManager getInstance() {
        if (singleInstance == null) {
            throw new RuntimeException("CountDownManager has not been initialized. Call initialize first");
        }
        return singleInstance;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.currentMillis = millisUntilFinished;

        if (countDownListener != null) {
            countDownListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        // Zero marks that no countdown is running.
        this.currentMillis = 0;

        if (countDownListener != null) {
            countDownListener.onFinish();
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getCurrentMillis() {
        return currentMillis;
    }

    public void setCurrentMillis(long currentMillis) {
        this.currentMillis = currentMillis;
    }

    /**
     * Nothing carries over: the new instance has no listener and an empty account, so callers must
     * fetch it again through getInstance and call start.
     */
    public void reset(long miliSec, long countDownInterval) {
        if (singleInstance != null) {
            singleInstance.cancel();
            currentMillis = 0;
        }
        singleInstance = null;
        initialize(miliSec, countDownInterval);
    }

    /**
     * After destroy, getInstance throws until initialize is called again.
     */
    public void destroy(){
        if (singleInstance != null) {
            singleInstance.cancel();
        }
        singleInstance = null;
    }

    public interface CountDownListener{
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
