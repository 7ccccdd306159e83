/*
 * Abstract memberless Runnable; the task type IBgWorker's post methods take.
 */
package net.calviza.core.bgworker;

public abstract class RunTask implements Runnable {
}
