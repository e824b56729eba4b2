package io.clef.controllers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.NotificationEvent;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.services.IDataService;
import io.clef.singletons.GlobalHandler;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * An Activity with exposed DataManager instance
 */
public abstract class DataManagerContainerActivity extends TrackedActivity {
  // Instance variables

  private DataManager dataManager; // Connected to the DataService, if bound
  /**
   * Set on connect and cleared on stop.
   */
  private IDataService dataService; // Bound service endpoint
  /**
   * Set when a binding is asked for or connects, and cleared on disconnect or stop.
   */
  protected boolean bound = false;
  protected String secret;
  private ReplaySubject<DataManager> dataSubject;

  @Inject
  SharedPreferences preferences;
  @Inject
  Context context;
  @Inject
  Resources resources;

  // Lifecycle Methods
  @Override
  public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ClefApplication.getInstance().getComponent().inject(this);
    // Subscribers get the manager from this subject, so it must exist before any call to
    // observeDataManager.
    dataSubject = ReplaySubject.create();
  }

  @Override
  public void onStop() {
    // A binding still connecting, lost, or that gave no manager is unbound as well.
    if (bound || dataService != null) {
      unbindService(serviceConnection);
      bound = false;
      dataManager = null;
      dataService = null;
      // A fresh ReplaySubject keeps later subscribers from replaying the manager of the connection
      // just dropped.
      dataSubject = ReplaySubject.create();
    }
    super.onStop();
  }

  // Unlock the service
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className,
                                    IBinder service) {
      bound = true;
      dataService = (IDataService) service;
      // With a secret the manager comes from unlocking; without one the service's current manager
      // is used as is.
      if (secret != null) {
        dataManager = dataService.unlock(secret, getApplicationContext());
      } else {
        dataManager = dataService.getManager();
      }
      // Published app-wide too, so the delayed task in onPause can clear it.
      ClefApplication.getInstance().dataManager = dataManager;
      dataSubject.onNext(dataManager);
      dataSubject.onCompleted();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      bound = false;
    }
  };

  // Event Bus
  @Override
  protected void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  public void onEvent(NotificationEvent event) {
    // Stub
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
    final Intent intent = new Intent("io.clef.GET_DATA");
    intent.setClass(this, DataService.class);
    // If it isn't launching, stop the data service after 5s
    // unless a session is active by then
    if (!ClefApplication.isNotLaunching()) {
      return;
    }
    GlobalHandler.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!ClefApplication.isSessionActive()) {
          ClefApplication.getInstance().dataManager = null;
          // The stop is skipped if a session became active during the 5000 ms delay.
          stopService(intent);
        }
      }
    }, 5000);
    ClefApplication.enableAnalytics();
  }

  public final Observable<DataManager> observeDataManager() {
    if (dataManager == null) {
      if (dataService != null) {
        unbindService(serviceConnection); // Unbind a previous service connection
      }
      Intent intent = new Intent("io.clef.GET_DATA");
      intent.setClass(this, DataService.class);
      startService(intent);
      // The service was started just above, so binding with no flags does not need to create it.
      bindService(intent, serviceConnection, 0);
      bound = true;
    }
    return dataSubject;
  }
}
