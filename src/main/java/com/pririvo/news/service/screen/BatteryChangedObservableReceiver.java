/*
 * Turns system broadcasts into Observable notifications through an inner BroadcastReceiver, which
 * register adds and unregister removes, listening for battery, time and screen actions. Battery
 * broadcasts are scaled to a percentage and pushed to observers as a BatteryStatus only when the
 * plugged state or the level differs from the last one seen. Time actions push a TimeTick. New
 * observers get the current BatteryStatus at once, which reads not plugged with level -1 until the
 * first battery broadcast arrives.
 */
package com.pririvo.news.service.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bin.common.utils.LogUtils;

import java.util.Observable;
import java.util.Observer;

public class BatteryChangedObservableReceiver extends Observable {

    private Context context;
    private String tag = BatteryChangedObservableReceiver.class.getSimpleName();

    public BatteryChangedObservableReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        // The isRegistered check keeps a second register from adding the receiver twice, and keeps
        // unregister from reaching the context when nothing is registered.
        if (null != receiver && context != null && !receiver.isRegistered()){
            receiver.register(context);
        }
    }

    public void unregister() {
        if (null != receiver && context != null && receiver.isRegistered()){
            receiver.unregister(context);
        }
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (null != receiver){
            //推送当前状态
            observer.update(this, receiver.getBatteryStatus());
        }
    }

    @Override
    public void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }


    public BatteryStatus getBatteryStatus(){
        if (receiver != null){
            return receiver.getBatteryStatus();
        }
        return null;
    }


    public class BatteryStatus{


        public boolean plugged = false;
        public int level = -1;
        public BatteryStatus(boolean plugged, int level) {
            this.plugged = plugged;
            this.level = level;
        }


    }
    public class TimeTick{

    }


    /**
     * Initialized with the field before the constructor body runs, so it is not null in any method
     * of this class.
     */
    private BatteryReceiver receiver = new BatteryReceiver();

    public class BatteryReceiver extends BroadcastReceiver{

        private boolean registered = false;
        private boolean plugged = false;
        private int level = -1;

        public boolean isRegistered() {
            return registered;
        }

        public void unregister(Context context) {
            if (null != context)
             context.unregisterReceiver(this);
            registered = false;
        }

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally brings the last
         * battery state to onReceive soon after.
         */
        public void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, intentFilter);
            registered = true;
        }

        public BatteryStatus getBatteryStatus() {
            return new BatteryStatus(plugged, level);
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.i(tag, "getAction=" + intent.getAction());

              if (intent.getAction() == Intent.ACTION_BATTERY_CHANGED) {
                setChanged();
                boolean plugged = intent.getIntExtra("plugged", 0) > 0;
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                if (scale > 0){
                    // Scales the raw level to a percentage, and the compound assignment truncates
                    // the result back to int. For example, level 1 with scale 3 gives 1 * 33.33 =
                    // 33; with scale 0 the raw level is kept.
                    level *=  (100.0f / scale);
                }
                //电量或者充电状态发生了变化
                if (plugged != this.plugged || this.level != level) {
                    this.plugged = plugged;
                    this.level = level;
                    BatteryStatus status = new BatteryStatus(plugged, level);
                    notifyObservers(status);
                }
            } else if (intent.getAction() == Intent.ACTION_TIME_TICK || intent.getAction() == Intent.ACTION_TIME_CHANGED || intent.getAction() == Intent.ACTION_TIMEZONE_CHANGED){
                // Each of the three time actions notifies observers with a new TimeTick, with no
                // change check.
                setChanged();
                    notifyObservers(new TimeTick());

            }else  if (intent.getAction() == Intent.ACTION_SCREEN_OFF ){


            }else if (intent.getAction() == Intent.ACTION_SCREEN_ON){

            }
        }
    }


}
