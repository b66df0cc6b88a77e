/*
 * Lists the kinds of item that can be collected. post is currently the only one, sent as its
 * name() text.
 */
package jobnew.jqdiy.util;

/**
 * Kind of thing a user collects; its name() is sent as the collect type.
 */
public enum CollectType {
    post
}
