package net.vallara.ads.common.annotation;

/** The method runs on the main thread. */
public @interface MainThread {
}
