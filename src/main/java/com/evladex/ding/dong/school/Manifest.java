/*
 * Holds a single custom permission name as a string constant.
 */
package com.evladex.ding.dong.school;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evladex.ding.dong.school.permission.JPUSH_MESSAGE";
    }
}
