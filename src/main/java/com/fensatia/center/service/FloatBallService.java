/*
 * Bound service that owns a single floating-ball view and forwards display commands to it. A
 * client binds, gets the service through BinderService.getService(), and must call init() before
 * any other command has an effect. Until init() runs, or after destroy(), every forwarding method
 * does nothing and isDisappear() reports true.
 */
package com.fensatia.center.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fensatia.center.views.other.FloatBallView;

public class FloatBallService extends Service {
    /**
     * Created lazily by init() and reset to null by destroy(); every other method checks it for
     * null first.
     */
    private FloatBallView floatBallView=null;
    private boolean isRedBagMode;

    /**
     * Handed out by onBind() so that a client in the same process can call the service's methods
     * directly.
     */
    public class BinderService extends Binder{
        public FloatBallService getService(){
            return FloatBallService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BinderService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }


    /**
     * Only the first call builds the view; later calls keep the existing view, even if they pass a
     * different activity or mode.
     */
    public void init(Activity activity, boolean isRedBagMode){
        if (floatBallView == null) {
            floatBallView = new FloatBallView(activity, isRedBagMode);
        }
    }

    public void displayFull(Activity activity) {
        if (floatBallView != null) {
            floatBallView.displayFull(activity);
        }
    }

    public void displaySmall() {
        if (floatBallView != null) {
            floatBallView.displaySmall();
        }
    }

    public void disappear() {
        if (floatBallView != null) {
            floatBallView.disappear();
        }
    }

    public void hidePopupWindow(){
    }

    /**
     * Also runs from onDestroy(). Nulling the field lets a later init() build a fresh view.
     */
    public void destroy() {
        if (floatBallView != null) {
            floatBallView.destroy();
            floatBallView = null;
        }
    }

    /**
     * The mode flag is stored even when no view exists yet, but the bitmap is only swapped on a
     * live view.
     */
    public void setRedBagImage(Activity activity, boolean isRedBagMode){

        this.isRedBagMode=isRedBagMode;

        if (floatBallView != null) {
            if (isRedBagMode){
                floatBallView.resToBitmap_redBag(activity);
            }else{
                floatBallView.resToBitmap(activity);
            }
        }
    }

    public void showRedBagPage(Activity activity){

        if (floatBallView != null) {
            floatBallView.showRedBagPage(activity);
        }
    }


    /**
     * With no view, the ball counts as gone.
     */
    public boolean isDisappear() {
        return floatBallView != null ? floatBallView.isDisappear() : true;
    }


}
