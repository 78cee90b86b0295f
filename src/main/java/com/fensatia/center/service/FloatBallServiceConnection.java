package com.fensatia.center.service;

import android.content.ServiceConnection;

public interface FloatBallServiceConnection extends ServiceConnection {
}
