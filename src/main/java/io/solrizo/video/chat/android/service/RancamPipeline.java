/*
 * Keeps a gRPC stream open and routes each received payload by its mode to the message, call or
 * notification handlers. onCreate starts a worker thread running run(), which waits on the
 * service's monitor until isReady holds: the session is not anonymous, at least one activity is
 * started and the network is connected. Activity intents, connectivity changes and recovery timer
 * ticks change or recheck that state under the same lock and call notifyAll to wake the worker.
 * When the stream fails as UNAVAILABLE, the channel is shut down and a 2 second timer wakes the
 * worker, up to 10 times in a row. onDestroy sets stopped and wakes the thread so it leaves its
 * loops.
 */
package io.solrizo.video.chat.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.rpc.RancamStreamGrpc;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.service.call.CallHandler;
import io.solrizo.video.chat.android.service.message.IncomingMessageHandler;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.solrizo.video.chat.android.util.network.ConnectivityMonitor;
import io.grpc.StatusRuntimeException;
import io.solrizo.video.chat.android.util.Logger;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class RancamPipeline
    extends Service
    implements ConnectivityMonitor.Listener, Runnable {

  /**
   * Read by isReady to require a non-anonymous session.
   */
  SessionManager session;

  private ConnectivityMonitor connectivity;

  /**
   * Started activities not yet stopped; the stream runs only while this is above zero. Guarded by
   * this.
   */
  private int activityCount = 0;
  /**
   * Volatile so the worker's loop conditions see the change from onDestroy without taking the
   * lock.
   */
  private volatile boolean stopped = false;

  /**
   * Pending 2 second retry tick. retryCount counts consecutive UNAVAILABLE failures and stops
   * adding timers at 10.
   */
  private Subscription recoveryTimer;
  private int retryCount;

  @Override
  public void onCreate() {
    super.onCreate();

    App.get(this).getAppComponent().inject(this);

    connectivity = new ConnectivityMonitor(this);

    connectivity.addListener(this);

    // The worker blocks in wait and in stream reads, so it runs on its own thread.
    new Thread(this, RancamPipeline.class.getSimpleName()).start();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    if (intent != null) {
      // ACTIVITY_STARTED and ACTIVITY_STOPPED come from the static helpers below; ACTIVITY_NOTIFY
      // wakes the worker only while an activity is started.
      if ("ACTIVITY_STARTED".equals(intent.getAction())) {
        onActivityStarted();
      } else if ("ACTIVITY_STOPPED".equals(intent.getAction())) {
        onActivityStopped();
      } else if ("ACTIVITY_NOTIFY".equals(intent.getAction())) {
        notifyIfActive();
      } else if ("ACTIVITY_UNAUTHENTICATED".equals(intent.getAction())) {
        // Stopping the service sets stopped in onDestroy, so the worker thread ends.
        stopSelf();
      }
    }
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug("onDestroy");
    // Setting stopped under the lock with notifyAll wakes a worker blocked in waitUntilReady or
    // waitForChange, so it can exit.
    synchronized (this) {
      stopped = true;
      notifyAll();
    }
    if (recoveryTimer != null && !recoveryTimer.isUnsubscribed()) {
      recoveryTimer.unsubscribe();
      recoveryTimer = null;
    }
    try {
      connectivity.removeListener(this);
    } catch (Exception ignored) {

    }
  }

  @Override
  public void run() {

    // The outer loop blocks until ready. The inner loop reopens the stream each time it ends while
    // still ready.
    while (!stopped) {

      Logger.debug("Waiting for connection state change");

      waitUntilReady();

      while (!stopped && isReady()) {

        RancamStreamGrpc.RancamStreamBlockingStub stub = null;

        try {

          Logger.debug("Reading a new message");
          stub = ChannelManager.getAuthStub();

          // Each stream has a one minute deadline. On expiry gRPC throws StatusRuntimeException
          // with DEADLINE_EXCEEDED, which takes the default case, and the inner loop opens a new
          // stream.
          Iterator<BinaryPayload> bytes = stub.withDeadlineAfter(1, TimeUnit.MINUTES)
              .pipeline(new EmptyResponse());

          while (bytes.hasNext()) {

            // A payload arriving while a retry timer exists shows the stream recovered, so the
            // count resets and the timer is dropped.
            if (recoveryTimer != null) {

              retryCount = 0;
              if (!recoveryTimer.isUnsubscribed()) {
                recoveryTimer.unsubscribe();
                recoveryTimer = null;
              }
            }

            BinaryPayload payload = bytes.next();
            if (payload != null) {
              dispatchMessage(payload);
            }
          }

        } catch (StatusRuntimeException ex) {

          // Only UNAVAILABLE waits before retrying; other status codes reopen the stream at once
          // if still ready.
          switch (ex.getStatus().getCode()) {
            case UNAVAILABLE:
              ChannelManager.shutdownChannel();
              if (retryCount < 10) {
                Logger.debug("Tick to recover Retries=%d", retryCount);
                if (recoveryTimer != null && !recoveryTimer.isUnsubscribed()) {
                  recoveryTimer.unsubscribe();
                }
                retryCount++;
                // For example, the third failure sets retryCount to 3 and schedules a tick that
                // calls notifyIfActive, waking waitForChange below. After 10 failures no timer is
                // set, and the thread waits for an activity, connectivity or notify event.
                recoveryTimer = Observable.timer(2, TimeUnit.SECONDS)
                    .subscribe(this::onRecoveryTick);
              }
              waitForChange();
              break;

            default:
              break;
          }
        } catch (Exception ex) {
          // Any other failure is logged and the thread keeps running, so the stream is reopened
          // while ready and the outer loop waits again otherwise.
          Logger.debug("Pipeline error=%s", ex.toString());
        } finally {
          // The channel is released only if getAuthStub returned a stub.
          if (stub != null) {
            ChannelManager.releaseChannel();
          }
        }
      }
      Logger.debug("Looping");
    }
  }

  /**
   * Runs on the timer's thread and wakes the worker only while an activity is started.
   */
  private void onRecoveryTick(Long aLong) {
    Logger.debug("notifyAll to recover");
    notifyIfActive();
  }

  /**
   * dispatch to the various handlers from here
   */
  private void dispatchMessage(BinaryPayload payload) {

    // Mode 0 goes to pipe messages, 1 to calls and 2 to NotificationHandler's queue; other modes
    // are only logged.
    if (payload.mode == 0) {
      IncomingMessageHandler.onPipeMessage(this, payload.data);
    } else if (payload.mode == 1) {
      // calls
      CallHandler.start(this, payload.data);
    } else if (payload.mode == 2) {
      // notifications
      NotificationHandler.enqueueBytes(this, payload.data);
    }

    Logger.debug("handleNewMessage=%s", payload.toString());
  }

  /**
   * Waits for one notify without checking readiness; the caller's loop rechecks isReady
   * afterwards.
   */
  private synchronized void waitForChange() {
    try {
      Logger.debug("Waiting...");
      wait();
      Logger.debug("Done waiting");
    } catch (InterruptedException ex) {
      // Interruption is turned into an AssertionError, which escapes run and ends the worker
      // thread.
      throw new AssertionError(ex);
    }
  }

  /**
   * Loops on wait so that spurious wakeups, and notifications that leave it unready, send the
   * thread back to sleep.
   */
  private synchronized void waitUntilReady() {
    try {
      while (!stopped && !isReady()) {
        wait();
      }
    } catch (InterruptedException ex) {
      throw new AssertionError(ex);
    }
  }

  private synchronized boolean isReady() {

    boolean connected = ConnectivityMonitor.isConnected(this);
    return (!session.isAnonymous()) && activityCount > 0 && connected;
  }

  private synchronized void onActivityStarted() {
    // Clears stopped so a started activity keeps the worker loop running.
    stopped = false;
    activityCount++;
    Logger.debug("onActivityStarted activities=%d", activityCount);
    notifyAll();
  }

  private synchronized void onActivityStopped() {
    // Extra stop intents are ignored, so the count never goes negative.
    if (activityCount == 0) {
      Logger.warn("Activities already 0");
      return;
    }

    activityCount--;
    Logger.debug("onActivityStopped activities=%d", activityCount);
    notifyAll();
  }

  @Override
  public void onConnectivityChanged(boolean connected) {
    synchronized (this) {
      Logger.debug("onConnectivityChanged=" + connected);
      notifyAll();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private synchronized void notifyIfActive() {
    if (activityCount > 0) {
      notifyAll();
    }
  }

  /**
   * Each helper starts the service if needed and delivers its action to onStartCommand, which
   * adjusts activityCount.
   */
  public static void notifyActivityStarted(Context context) {
    Intent intent = new Intent(context, RancamPipeline.class);
    intent.setAction("ACTIVITY_STARTED");
    context.startService(intent);
  }

  public static void notifyActivityStopped(Context context) {
    Intent intent = new Intent(context, RancamPipeline.class);
    intent.setAction("ACTIVITY_STOPPED");
    context.startService(intent);
  }
}
