/*
 * Keeps one process-wide handle to FloatBallService and forwards floating-ball commands to it.
 * init starts the service and binds to it, but the service object arrives only later, in
 * onServiceConnected. That callback also initialises the service with the Activity and red-bag
 * flag that init saved. Until the connection arrives, and after a disconnect, every forwarding
 * method does nothing and isDisappear reports true.
 */
package com.fensatia.center.session;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fensatia.center.service.FloatBallService;
import com.fensatia.center.utils.LogUtil2;

public class FloatBallManager {
    
    /** 单例 */
    private static FloatBallManager instance = null;
    
    /** 悬浮球服务类 */
    private FloatBallService floatBallService = null;
    
    /** 上下文 */
    private Activity mContext = null;
    
    /** 服务Intent */
    private Intent serviceIntent = null;
    
    /** 是否为红包模式 */
    private boolean isRedBagMode = false;
    
    private FloatBallManager() {
        
    }
    
    /** 获取单例 */
    public static FloatBallManager getInstance() {
        // The manager is created on the first call.
        if(instance == null) {
            synchronized (FloatBallManager.class) {
                instance = new FloatBallManager();
            }
        }
        return  instance;
    }
    
    /** 初始化并绑定服务 */
    public void init(Activity context, boolean isRedBagMode) {
        mContext = context;
        // Binding happens only while no service is connected, but mContext is replaced on every
        // call. updateRedBagImage and openRedBagPage later use that Activity.
        if(floatBallService == null) {
            synchronized (FloatBallManager.class) {
                // Stored here because onServiceConnected passes it to the service's init when the
                // connection arrives.
                this.isRedBagMode = isRedBagMode;
                
                serviceIntent = new Intent(mContext, FloatBallService.class);
                // The service is started as well as bound, so it does not depend on this binding
                // alone; destroy undoes both.
                mContext.startService(serviceIntent);
                mContext.bindService(serviceIntent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }
    
    public void displayFull(Activity activity) {
        // Logs true when the service has not connected yet, meaning the call will be dropped.
        LogUtil2.error("GambleCenter_Common", "displayFull: "+(floatBallService==null) );
        if(floatBallService != null) {
            floatBallService.displayFull(activity);
        }
    }
    
    public void displaySmall() {
        if(floatBallService != null) {
            floatBallService.displaySmall();
        }
    }
    
    /** 消失 */
    public void disappear() {
        if(floatBallService != null) {
            floatBallService.disappear();
        }
    }
    
    /** 销毁 */
    public void destroy() {
        // Once init has bound the service, connected yet or not, it unbinds, stops the service and
        // clears instance, so getInstance then builds a fresh manager that needs init again.
        if(floatBallService != null) {
            floatBallService.destroy();
        }
        if(serviceIntent != null) {
            mContext.unbindService(serviceConnection);
            mContext.stopService(serviceIntent);
            instance = null;
        }
    }

    /** 是否消失 */
    public boolean isDisappear() {
        // When no service is connected, the ball counts as gone.
        return floatBallService != null ? floatBallService.isDisappear() : true;
    }

    /** 隐藏popup弹出框 */
    public void hidePopupWindow() {
        if(floatBallService != null) {
            floatBallService.hidePopupWindow();
        }
    }
    
    /**
     * 更新悬浮窗红包图标的状态
     */
    public void updateRedBagImage(boolean hasRedBag) {
        if(floatBallService != null) {
            // Uses the Activity saved by init, not one from the caller.
            floatBallService.setRedBagImage(mContext, hasRedBag);
        }
    }
    
    /**
     * 打开红包领取界面
     */
    public void openRedBagPage() {
        if(floatBallService != null) {
            floatBallService.showRedBagPage(mContext);
        }
    }
    
    /** 服务连接回调类 */
    private ServiceConnection serviceConnection =  new ServiceConnection() {
        
        /** 连接 */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //得到服务对象
            floatBallService = ((FloatBallService.BinderService)service).getService();
            //初始化
            floatBallService.init(mContext,isRedBagMode);
        }
        
        /** 断开 */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes every later command a no-op until a new connection
            // arrives; serviceIntent stays set, so destroy still unbinds.
            floatBallService = null;
        }
    };
    
}
