/*
 * This is a stateless pass-through: the class name goes unchanged to ClickThrottle.hasClass, and
 * its answer comes back as is.
 */
package com.app.ad.util;

import util.ClickThrottle;

/**
 * Class probing for the ad layer; the probe itself is ClickThrottle.hasClass.
 */
public class ClassUtils {
    public static boolean exists(String className) {
        return ClickThrottle.hasClass(className);
    }
}
