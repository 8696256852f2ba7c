// Stand-in for the bravobit FFmpeg-Android library (not served by Maven Central): instead of a
// bundled binary it runs the machine's own ffmpeg program (e.g. Debian's /usr/bin/ffmpeg).
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs "ffmpeg" with the given arguments on a background thread and reports its merged
 * stdout/stderr and exit code to an {@link ExecuteBinaryResponseHandler} on the main thread.
 */
public class FFmpeg {

    private static final String DEFAULT_BINARY = "/usr/bin/ffmpeg";

    private static FFmpeg instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FFmpeg(Context context) {
        this.context = context;
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** True when an ffmpeg program is found, at /usr/bin/ffmpeg or in a PATH folder. */
    public boolean isSupported() {
        return findBinary() != null;
    }

    /**
     * Starts ffmpeg with args (without the program name). onStart comes first; every output line
     * goes to onProgress; exit code 0 gives onSuccess, anything else (or no program) onFailure,
     * each with the whole output; onFinish comes last.
     */
    public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(args, handler);
            }
        }, "ffmpeg");
        worker.start();
    }

    private void runCommand(String[] args, final ExecuteBinaryResponseHandler handler) {
        StringBuilder output = new StringBuilder();
        boolean success = false;
        String binary = findBinary();
        if (binary == null) {
            output.append("ffmpeg program not found");
        } else {
            List<String> command = new ArrayList<>();
            command.add(binary);
            command.addAll(Arrays.asList(args));
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                // Nothing is typed into ffmpeg; a closed input keeps it from waiting for keys.
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progressLine = line;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(progressLine);
                        }
                    });
                }
                reader.close();
                success = process.waitFor() == 0;
            } catch (IOException e) {
                output.append(e.toString());
            } catch (InterruptedException e) {
                output.append(e.toString());
                Thread.currentThread().interrupt();
            }
        }

        final String result = output.toString();
        final boolean succeeded = success;
        post(new Runnable() {
            @Override
            public void run() {
                if (succeeded) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** /usr/bin/ffmpeg when present, else the first executable "ffmpeg" in a PATH folder. */
    private static String findBinary() {
        File file = new File(DEFAULT_BINARY);
        if (file.isFile() && file.canExecute()) {
            return file.getAbsolutePath();
        }
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (dir.isEmpty()) {
                    continue;
                }
                File candidate = new File(dir, "ffmpeg");
                if (candidate.isFile() && candidate.canExecute()) {
                    return candidate.getAbsolutePath();
                }
            }
        }
        return null;
    }
}
