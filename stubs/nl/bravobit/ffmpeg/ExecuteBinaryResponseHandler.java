// Stand-in for the bravobit FFmpeg-Android library (not served by Maven Central): the response
// handler base class; its callbacks are hooks the app overrides, so they are empty here.
package nl.bravobit.ffmpeg;

/**
 * Callbacks of one ffmpeg run, all delivered on the main thread in this order: onStart, onProgress
 * for every output line, onSuccess or onFailure with the whole output, onFinish.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
