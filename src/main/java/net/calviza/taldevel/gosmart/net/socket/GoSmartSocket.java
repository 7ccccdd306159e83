/*
 * Sends text payloads as single UDP datagrams to a fixed host and port. getInstance hands out one
 * shared object whose single-thread executor queues each Task, so sends run one at a time, in
 * submission order, off the caller's thread. Each Task calls showLoadingView before sending and
 * hideLoadingView afterwards, on success or failure, and both callbacks run on the executor
 * thread.
 */
package net.calviza.taldevel.gosmart.net.socket;

import android.support.annotation.NonNull;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends UDP messages to the device on a single background thread.
 */

public class GoSmartSocket {
    public static final int SEND_PORT = 31576;
    public static final String SEND_IP = net.calviza.taldevel.cutils.Cons.GoSmart.HOST;

    private GoSmartSocket(){};
    private static GoSmartSocket instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static GoSmartSocket getInstance(){
       if (instance == null){
           synchronized (GoSmartSocket.class){
               if (instance == null){
                   instance = new GoSmartSocket();
               }
           }
       }
       return instance;
    }
    /**
     * Returns at once; the Future from submit is dropped, so the caller learns of completion only
     * through the callback.
     */
    public void addSyncSocketRequest(String payload,Task.Callback callback){
        executor.submit(new Task(payload,callback));
    }



    public static class Task implements Callable<Boolean>{
        private String message;
        private Callback callback;
        private DatagramSocket socket;

        public Task(String message, @NonNull Callback callback){
            this.message = message;
            this.callback = callback;
        }
        /**
         * Set by send and returned by call as the task's result; it is false until a datagram is
         * actually sent.
         */
        boolean sendSucceeded = false;
        @Override
        public Boolean call() throws Exception {
            callback.showLoadingView();
            send(message);
            return sendSucceeded;
        }

        private void send(String payload) {
            // getBytes uses the platform default charset, so how non-ASCII payloads are encoded
            // depends on it.
            byte[] data = payload.getBytes();
            try {
                InetAddress inetAddr = InetAddress.getByName(SEND_IP);
                DatagramPacket packet=new DatagramPacket(data, data.length, inetAddr, SEND_PORT);
                // Each task opens a fresh socket on an ephemeral local port, and the finally block
                // closes it, so nothing stays open between sends.
                socket = new DatagramSocket();
                socket.send(packet);
                sendSucceeded = true;
                callback.hideLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
                callback.hideLoadingView();
                sendSucceeded  = false;
            } finally {
                if (socket != null)
                    socket.close();
            }
        }

        public interface Callback{
            void showLoadingView();
            void hideLoadingView();
        }
    }
}
