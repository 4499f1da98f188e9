package net.vallara.ads.common.annotation;

/** The method runs on the placement controller's thread. */
public @interface ControllerThread {
}
