// Stand-in for the app maker's ad library callback (common.ads.core.callback): a piece of work
// and its completion. BaseActivity.runTask calls doInBackground off the main thread, then
// onPostExecute on the main thread.
package common.ads.core.callback;

public interface TaskCallback {

    /** Runs on a worker thread; isAdClose is whether an ad was closed first (never, here). */
    void doInBackground(boolean isAdClose);

    /** Runs on the main thread after doInBackground. */
    void onPostExecute();
}
