/*
 * App Check provider that starts an asynchronous setup task at construction and gates every token
 * request on it. The constructor runs an ActionRunnable on the blocking executor with a
 * TaskCompletionSource whose task becomes initTask, and a CallbackAdapter listens for its success
 * on the background executor. Both token methods chain two success steps onto initTask on the
 * background executor, so nothing is fetched before setup succeeds, and a failed setup fails the
 * returned task.
 */
package appcheck;

import app.session.TouchTracker;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.w_2;

import storage.TokenStore;

import dispatch.ActionRunnable;

import java.util.concurrent.Executor;

import app.rendering.CallbackAdapter;

import providers.ProviderUtils;

import strings.KeyJoiner;

public final class FirebaseAppCheckProvider implements AppCheckProvider {
   public final Task initTask;
   public final TokenStore tokenStore;
   public final TouchTracker options;
   public final Executor backgroundExecutor;
   public final Executor lightweightExecutor;

   public FirebaseAppCheckProvider(FirebaseApp app, Provider interopProvider, Executor backgroundExecutor, Executor blockingExecutor, Executor lightweightExecutor) {
      Preconditions.checkNotNull(app);
      this.options = new TouchTracker(app);
      this.backgroundExecutor = backgroundExecutor;
      this.lightweightExecutor = lightweightExecutor;
      this.tokenStore = new TokenStore();
      if (interopProvider.get() != null) {
         // An available interop provider is not supported and ends construction.
         interopProvider.get().getClass();
         ProviderUtils.unsupported();
         // throw null raises a NullPointerException, so if unsupported returns, callers still see
         // construction fail.
         throw null;
      }

      // initTask stays pending until cs is completed, which is left to the runnable it is passed
      // to.
      TaskCompletionSource<Void> cs = new TaskCompletionSource<>();
      blockingExecutor.execute(new ActionRunnable(13, app, cs));
      this.initTask = cs.getTask();
      this.initTask.addOnSuccessListener(backgroundExecutor, new CallbackAdapter(this, 5));
   }

   public final String getConsoleUrl() {
      String projectId = (String)this.options.projectId;
      String appId = (String)this.options.appId;
      // Both ids must be non-null and non-empty; otherwise no URL is built and null is returned.
      if (projectId != null && !projectId.isEmpty() && appId != null && !appId.isEmpty()) {
         return KeyJoiner.join("https://console.firebase.google.com/project/", projectId, "/appcheck/apps?selectedAppId=", appId);
      } else {
         return null;
      }
   }

   @Override
   public final Task getToken() {
      Task fetchChain = this.initTask.onSuccessTask(this.backgroundExecutor, new w_2(2, this, false));
      // The ErrorCode step runs only if the w_2 step succeeds; a failure at either stage fails the
      // returned task.
      return fetchChain.onSuccessTask(this.backgroundExecutor, new errors.ErrorCode(25));
   }

   @Override
   public final Task getLimitedUseToken() {
      // Same chain as getToken, except the w_2 flag is true instead of false.
      Task fetchChain = this.initTask.onSuccessTask(this.backgroundExecutor, new w_2(2, this, true));
      return fetchChain.onSuccessTask(this.backgroundExecutor, new errors.ErrorCode(25));
   }
}
