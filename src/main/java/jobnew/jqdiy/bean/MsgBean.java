package jobnew.jqdiy.bean;

/**
 * Data of the collect / uncollect answer; the app reads nothing of it, only that the call went well.
 */
public class MsgBean {
}
