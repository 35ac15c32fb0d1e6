/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: the
 * delivery modes this app uses.
 */
package org.simple.eventbus;

/**
 * AndroidEventBus also has POST and ASYNC.
 */
public enum ThreadMode {
    /** delivered on the main thread */
    MAIN
}
