// Stand-in for SMSSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No SMS is sent: the code is written to the log.
package cn.smssdk;

/** Receives SMSSDK results, on a worker thread. */
public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
