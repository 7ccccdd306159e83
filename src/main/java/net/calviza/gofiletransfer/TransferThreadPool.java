package net.calviza.gofiletransfer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads that run the transfer workers. Workers of automatic downloads queue on a thread of
 * their own, so they never hold up the transfers the user started.
 */
public class TransferThreadPool {
    private static final int POOL_SIZE = 3;

    private static TransferThreadPool sInstance = null;

    private final ExecutorService mCommonPool = Executors.newFixedThreadPool(POOL_SIZE);
    private final ExecutorService mAutoDownloadPool = Executors.newSingleThreadExecutor();

    public static synchronized TransferThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new TransferThreadPool();
        }
        return sInstance;
    }

    public void execute(TransferWorker worker) {
        if (worker.getWorkerType() == TransferWorker.TYPE_RUN_AUTO_DOWNLOAD) {
            mAutoDownloadPool.execute(worker);
        } else {
            mCommonPool.execute(worker);
        }
    }
}
