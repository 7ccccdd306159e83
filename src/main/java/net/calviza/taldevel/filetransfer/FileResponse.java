package net.calviza.taldevel.filetransfer;

import net.calviza.core.gofiletransfer.FileResponseListener;

/**
 * Generation A names the file transfer listener FileResponse.Listener; the transfers themselves
 * are net.calviza.gofiletransfer's, whose listener this is.
 */
public class FileResponse {

    public interface Listener<T, V> extends FileResponseListener<T, V> {
    }
}
